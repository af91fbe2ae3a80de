/*
 * Obtains a download URL for a named file from a remote service. It signs the request with
 * HMAC-SHA1 and sends it over HTTPS through a JVM-wide default socket factory whose trust manager
 * checks certificate issuers. The URL is then read from the "rsp" node of the JSON reply.
 * getShsFileUrl does this synchronously, and requestGetShsFileUrl runs it in a background job,
 * passing the result, or null, to a callback. A non-200 status or a missing JSON root or "rsp"
 * node yields null, while a missing "URL" field throws JsonNodeNotFound.
 */
package org.ixvanix.web.tv.sec.nacl.preferences.toolchainmgr;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.function.Consumer;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;
import javax.security.auth.x500.X500Principal;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public class ShsHandler
{
    /**
     * Charset for both the HMAC key bytes and the bytes of the string to sign.
     */
    private static final String ENCODING = "UTF-8";
    private static final String HMAC_ALGORITHM = "HmacSHA1";

    /** The service address; the system property "ixvanix.nacl.shs.url" names another one. */
    private static final String SERVICE_URL = System.getProperty("ixvanix.nacl.shs.url", "https://api.hosting-service.example");
    /**
     * The key name travels in the Authorization header; the key value below is used only as the
     * HMAC key and is never put in a request.
     */
    private static final String ACCESS_KEY_NAME = "YOUR_ACCESS_KEY_NAME";
    private static final String ACCESS_KEY_VALUE = "YOUR_ACCESS_KEY_SECRET";
    private static final String CONTENTS_ID = "";
    /**
     * Used both in the signed text and in the request URL; the two must match for the signature to
     * fit the request.
     */
    private static final String OPENAPI_PATH = "/openapi/cloud/download/";

    /**
     * Every certificate in the server's chain must have exactly this issuer principal, or the
     * handshake fails.
     */
    private static final X500Principal SAMSUNG_HUBSITE_CA = new X500Principal(
        "L=Springfield, ST=Province, C=XX, O=Example Corp, CN=Example Issuing CA");

    /**
     * Applied separately to connecting and to reading, five seconds each.
     */
    private static final int CONNECTION_TIMEOUT_MS = 5000;

    /**
     * Installs a default SSL socket factory whose trust manager accepts server
     * certificates only when every certificate in the chain has the expected
     * issuer DN.
     *
     * @throws NoSuchAlgorithmException
     * @throws KeyManagementException
     */
    private static void turnOffCertificateValidation() throws NoSuchAlgorithmException, KeyManagementException
    {
        TrustManager[] trustSamsungHubsiteIssued = new TrustManager[] { new X509TrustManager() {
            @Override
            public X509Certificate[] getAcceptedIssuers()
            {
                return null;
            }

            @Override
            public void checkClientTrusted(X509Certificate[] arg0, String arg1)
            {
                //  Not used
            }

            @Override
            public void checkServerTrusted(X509Certificate[] certs, String arg1) throws CertificateException
            {
                // Checks each certificate in the presented chain, so a chain with any certificate
                // from another issuer is rejected.
                for (X509Certificate x509Cert : certs)
                {
                    if (SAMSUNG_HUBSITE_CA.equals(x509Cert.getIssuerX500Principal()))
                    {
                        continue;
                    }
                    else
                    {
                        throw new CertificateException("Server certificate check failed");
                    }
                }
            }
        }
        };

        // A new context is built on each call, and setDefaultSSLSocketFactory affects every
        // HttpsURLConnection created afterwards anywhere in the JVM.
        SSLContext sc = SSLContext.getInstance("TLS");
        // Null key managers means no client certificate is offered.
        sc.init(null, trustSamsungHubsiteIssued, new java.security.SecureRandom());
        HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
    }

    /**
     * The signed text has four newline-separated lines: method, path plus file name, an empty line
     * and the timestamp. For "a.zip" that is "GET", "/openapi/cloud/download/a.zip", "", then
     * authDate. The 20-byte HMAC-SHA1 result becomes 28 Base64 characters in "SHS name:signature".
     */
    public static URL getShsFileUrl(String fileName)
        throws NoSuchAlgorithmException, InvalidKeyException, IOException, KeyManagementException,
        NaClToolchainsManager.JsonNodeNotFound
    {
        // Computed once and reused for both the signature and the AuthDate header, so the server
        // can rebuild the same signed text; the pattern gives 15 characters in UTC.
        String authDate = ZonedDateTime.now(ZoneOffset.UTC)
            .format(DateTimeFormatter.ofPattern("yyyyMMdd-HHmmss"));

        StringBuilder stringToSign = new StringBuilder();
        stringToSign.append("GET" + "\n");
        stringToSign.append(OPENAPI_PATH + fileName + "\n");
        stringToSign.append("" + "\n");
        stringToSign.append(authDate);

        SecretKeySpec signingKey = new SecretKeySpec(ACCESS_KEY_VALUE.getBytes(Charset.forName(ENCODING)),
            HMAC_ALGORITHM);

        Mac mac = Mac.getInstance(HMAC_ALGORITHM);
        mac.init(signingKey);
        mac.update(stringToSign.toString().getBytes(Charset.forName(ENCODING)));

        byte[] rawHmac = mac.doFinal();
        String sha1signature = Base64.getEncoder().encodeToString(rawHmac);

        String authorization = "SHS " + ACCESS_KEY_NAME + ":" + sha1signature;

        // A null stream from a non-200 reply is allowed in try-with-resources and leads to a null
        // result.
        try (InputStream responseStream = openShsRequest(SERVICE_URL + OPENAPI_PATH + fileName,
            authorization, authDate))
        {
            return (responseStream != null) ? getUrlFromShsJsonStream(responseStream) : null;
        }
    }

    /**
     * Returns as soon as the job is scheduled; the callback runs later on the job's worker thread.
     */
    public static void requestGetShsFileUrl(final String fileName, final Consumer<URL> completionProcessor)
        throws InvalidKeyException,
        KeyManagementException, NoSuchAlgorithmException, IOException, NaClToolchainsManager.JsonNodeNotFound
    {
        Job job = new ToolchainMgrJob("Get file URL from SHS service") {
            @Override
            protected IStatus run(IProgressMonitor monitor)
            {
                URL url = null;
                try
                {
                    url = getShsFileUrl(fileName);
                    // A null URL can arrive here without an exception, from a non-200 reply or a
                    // missing "rsp" node, and the job still ends with OK_STATUS. Only caught
                    // exceptions give CANCEL_STATUS.
                    completionProcessor.accept(url);
                }
                catch (InvalidKeyException | KeyManagementException | NoSuchAlgorithmException | IOException
                    | NaClToolchainsManager.JsonNodeNotFound e)
                {
                    System.err.println("Failed to request the file URL from SHS");
                    e.printStackTrace();
                    completionProcessor.accept(null);
                    return Status.CANCEL_STATUS;
                }

                return Status.OK_STATUS;
            }
        };

        // As a ToolchainMgrJob it belongs to JOBS_FAMILY_ID, so family-wide waits or cancels
        // include it; setUser(false) marks it as not started by the user.
        job.setUser(false);
        job.schedule();
    }

    /**
     * On a 200 reply the caller receives the open stream and must close it; any other status is
     * logged and gives null.
     */
    private static InputStream openShsRequest(String surl, String authorization, String authorizationDate)
        throws KeyManagementException, NoSuchAlgorithmException, IOException
    {
        URL url = new URL(surl);
        // Has to come before openConnection, because a new HttpsURLConnection takes the default
        // socket factory current at its creation.
        turnOffCertificateValidation();

        // The address must be https; an http value from the system property would make this cast
        // throw ClassCastException.
        HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
        con.setConnectTimeout(CONNECTION_TIMEOUT_MS);
        con.setReadTimeout(CONNECTION_TIMEOUT_MS);
        con.setRequestMethod("GET");
        con.addRequestProperty("Authorization", authorization);
        con.addRequestProperty("AuthDate", authorizationDate);
        con.addRequestProperty("Redirect", "false");
        con.addRequestProperty("ReturnFormat", "JSON");
        con.connect();

        int retCode = con.getResponseCode();
        // Only 200 counts as success; a 204 or a redirect status also gives null.
        if (retCode != HttpsURLConnection.HTTP_OK)
        {
            System.err.println("HTTP Error( " + retCode + "): " + con.getResponseMessage());
            return null;
        }

        return con.getInputStream();
    }

    /**
     * Expects a reply shaped like {"rsp": {"URL": "..."}}; the field name "URL" is matched
     * case-sensitively.
     */
    private static URL getUrlFromShsJsonStream(InputStream jsonStream)
        throws JsonProcessingException, IOException, NaClToolchainsManager.JsonNodeNotFound
    {
        ObjectMapper objectMapper = new ObjectMapper();

        JsonNode jsonRoot = null;
        jsonRoot = objectMapper.readTree(jsonStream);
        if (jsonRoot == null)
        {
            System.err.println("JSON root node not found in the SHS response");
            return null;
        }

        JsonNode rspNode = jsonRoot.get("rsp");
        if (rspNode == null)
        {
            System.err.println("JSON rsp node not found in the SHS response");
            return null;
        }

        return new URL(NaClToolchainsManager.getJsonNodeValue(rspNode, "URL"));
    }
}
