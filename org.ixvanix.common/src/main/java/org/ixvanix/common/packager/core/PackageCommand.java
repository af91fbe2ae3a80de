/*
 * Builds a zip package from the given resources and, when asked, adds two XML signatures made with
 * keys from PKCS#12 stores. run reads every resource into an ordered map from path to bytes and
 * drops any signature files already present. It then calls signFiles once per role, storing the
 * author signature in the map before the distributor one is made, so the distributor's references
 * include it. signFiles loads the role's key store, builds one SHA-256 reference per map entry
 * plus one to a properties object, and serves file contents from the map through its own URI
 * dereferencer. Zip entries are written in map order, and the result is set to true last.
 */
package org.ixvanix.common.packager.core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.crypto.Data;
import javax.xml.crypto.OctetStreamData;
import javax.xml.crypto.URIDereferencer;
import javax.xml.crypto.dom.DOMStructure;
import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.DigestMethod;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.SignatureMethod;
import javax.xml.crypto.dsig.SignatureProperties;
import javax.xml.crypto.dsig.SignatureProperty;
import javax.xml.crypto.dsig.SignedInfo;
import javax.xml.crypto.dsig.Transform;
import javax.xml.crypto.dsig.XMLObject;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;
import javax.xml.crypto.dsig.keyinfo.KeyInfoFactory;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.crypto.dsig.spec.TransformParameterSpec;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.ixvanix.common.core.command.Command;
import org.ixvanix.common.core.command.ExecutionContext;
import org.ixvanix.common.file.IResource;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Packs resources into a widget file (zip); when signing, the author signature and the distributor
 * signature (XML digital signatures for widgets) are computed with the certificates of the sign path
 * and added. The result is true when the package was written.
 * 
 */
public class PackageCommand extends Command {

	/**
	 * Entry names of the two signature files; run strips these names from the input and
	 * regenerates them only when signing.
	 */
	public static final String AUTHOR_SIGNATURE = "author-signature.xml";
	public static final String DISTRIBUTOR_SIGNATURE = "signature1.xml";

	private static final String AUTHOR = "author";
	private static final String DISTRIBUTOR = "distributor";
	private static final String KEYSTORE_EXTENSION = ".p12";
	private static final String WIDGETS_DIGSIG = "http://www.w3.org/ns/widgets-digsig#";
	private static final String DSP = "http://www.w3.org/2009/xmldsig-properties";

	private final Collection<IResource> resources;
	private final OutputStream output;
	private final boolean sign;
	private final String signPath;
	private final String password;

	/**
	 * Constructor
	 * 
	 * @param resources
	 *            the files, by their paths in the package
	 * @param output
	 *            where the package is written
	 * @param sign
	 *            whether the package is signed
	 * @param signPath
	 *            the folder holding the author and distributor key stores (author.p12,
	 *            distributor.p12)
	 * @param password
	 *            the password of the key stores
	 */
	public PackageCommand(Collection<IResource> resources, OutputStream output, boolean sign, String signPath,
			String password) {
		this.resources = resources;
		this.output = output;
		this.sign = sign;
		this.signPath = signPath;
		this.password = password;
	}

	@Override
	public void run(ExecutionContext context) throws Exception {
		// Set to false first so that an exception anywhere below leaves the result false.
		setResult(Boolean.FALSE);
		// LinkedHashMap keeps resource order for both the references and the zip entries; a
		// repeated path keeps its first position but takes the later contents.
		Map<String, byte[]> files = new LinkedHashMap<>();
		for (IResource resource : resources) {
			try (InputStream in = resource.getContents()) {
				files.put(resource.getPath(), in.readAllBytes());
			}
		}
		// Removed before signing so that a signature file among the resources is neither signed
		// nor packed; without signing, the package carries none.
		files.remove(AUTHOR_SIGNATURE);
		files.remove(DISTRIBUTOR_SIGNATURE);
		if (sign) {
			// Must run before the distributor signature: signFiles references every key then in
			// the map, so the distributor's signature covers author-signature.xml.
			files.put(AUTHOR_SIGNATURE, signFiles(files, AUTHOR, "AuthorSignature", "role-author"));
			files.put(DISTRIBUTOR_SIGNATURE, signFiles(files, DISTRIBUTOR, "DistributorSignature", "role-distributor"));
		}
		// The ZipOutputStream is never closed; finish below completes the archive while output
		// stays open for the caller.
		ZipOutputStream zip = new ZipOutputStream(output);
		for (Map.Entry<String, byte[]> file : files.entrySet()) {
			zip.putNextEntry(new ZipEntry(file.getKey()));
			zip.write(file.getValue());
			zip.closeEntry();
		}
		zip.finish();
		setResult(Boolean.TRUE);
	}

	/**
	 * Signs every file of the package (the distributor's signature covers the author's) with the key
	 * of the role's key store.
	 */
	private byte[] signFiles(Map<String, byte[]> files, String role, String id, String roleUri) throws Exception {
		// The store file is signPath/role.p12, and the same password opens both the store and its
		// key.
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(new File(signPath, role + KEYSTORE_EXTENSION))) {
			store.load(in, password.toCharArray());
		}
		Enumeration<String> aliases = store.aliases();
		// Only the first alias is used; an empty store makes nextElement throw
		// NoSuchElementException.
		String alias = aliases.nextElement();
		PrivateKey key = (PrivateKey) store.getKey(alias, password.toCharArray());
		List<Object> chain = new ArrayList<>();
		for (Certificate certificate : store.getCertificateChain(alias)) {
			chain.add(certificate);
		}

		XMLSignatureFactory factory = XMLSignatureFactory.getInstance("DOM");
		DigestMethod sha256 = factory.newDigestMethod(DigestMethod.SHA256, null);
		List<Reference> references = new ArrayList<>();
		for (String path : files.keySet()) {
			// Each path becomes a percent-encoded relative URI: "img/a b.png" gives
			// "img/a%20b.png". The dereferencer below decodes it back with getPath to find the map
			// key.
			references.add(factory.newReference(new URI(null, null, path, null).toASCIIString(), sha256));
		}
		Transform c14n11 = factory.newTransform(CanonicalizationMethod.INCLUSIVE_11, (TransformParameterSpec) null);
		// Extra reference to the Object with id "prop" created below. It is canonicalized with
		// inclusive C14N 1.1 before digesting, so the signature properties are signed too.
		references.add(factory.newReference("#prop", sha256, Collections.singletonList(c14n11), null, null));

		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		List<SignatureProperty> properties = new ArrayList<>();
		properties.add(property(factory, document, id, "profile", "Profile", WIDGETS_DIGSIG + "profile"));
		properties.add(property(factory, document, id, "role", "Role", WIDGETS_DIGSIG + roleUri));
		// The identifier property is built without a URI attribute and then given a random UUID as
		// text, so each signature carries a new identifier.
		SignatureProperty identifier = property(factory, document, id, "identifier", "Identifier", null);
		((DOMStructure) identifier.getContent().get(0)).getNode().setTextContent(UUID.randomUUID().toString());
		properties.add(identifier);
		SignatureProperties signatureProperties = factory.newSignatureProperties(properties, null);
		// The id "prop" must match the "#prop" reference above.
		XMLObject object = factory.newXMLObject(Collections.singletonList(signatureProperties), "prop", null, null);

		SignedInfo signedInfo = factory.newSignedInfo(
				factory.newCanonicalizationMethod(CanonicalizationMethod.INCLUSIVE_11, (C14NMethodParameterSpec) null),
				factory.newSignatureMethod(SignatureMethod.RSA_SHA256, null), references);
		KeyInfoFactory keyInfoFactory = factory.getKeyInfoFactory();
		KeyInfo keyInfo = keyInfoFactory.newKeyInfo(Collections.singletonList(keyInfoFactory.newX509Data(chain)));
		// id becomes the Signature element's Id, which each property's Target "#id" points at.
		XMLSignature signature = factory.newXMLSignature(signedInfo, keyInfo, Collections.singletonList(object), id,
				null);

		// The empty document is the parent, so the Signature element becomes its root element.
		DOMSignContext signContext = new DOMSignContext(key, document);
		URIDereferencer standard = factory.getURIDereferencer();
		// Non-fragment URIs are answered from the in-memory bytes instead of being resolved
		// against a base; paths not in the map, and "#prop", go to the factory's standard
		// dereferencer.
		signContext.setURIDereferencer((uriReference, dereferenceContext) -> {
			String uri = uriReference.getURI();
			if (uri != null && !uri.startsWith("#")) {
				byte[] content = files.get(URI.create(uri).getPath());
				if (content != null) {
					Data data = new OctetStreamData(new ByteArrayInputStream(content), uri, null);
					return data;
				}
			}
			return standard.dereference(uriReference, dereferenceContext);
		});
		signature.sign(signContext);

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Serializes the signed document with a default identity Transformer.
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(out));
		return out.toByteArray();
	}

	/**
	 * Wraps one dsp element in a SignatureProperty whose Target is "#" plus target and whose Id is
	 * id; uri, when not null, becomes the element's URI attribute.
	 */
	private static SignatureProperty property(XMLSignatureFactory factory, Document document, String target,
			String id, String name, String uri) {
		Element element = document.createElementNS(DSP, "dsp:" + name);
		// Declared on the element itself, so that it is canonicalized the same before and after writing.
		element.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:dsp", DSP);
		if (uri != null) {
			element.setAttribute("URI", uri);
		}
		return factory.newSignatureProperty(Collections.singletonList(new DOMStructure(element)), "#" + target, id);
	}
}
