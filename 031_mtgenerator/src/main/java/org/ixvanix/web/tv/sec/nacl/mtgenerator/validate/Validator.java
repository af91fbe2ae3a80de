/*
 * Checks a JSON file against a main schema loaded from the classpath, then follows "include"
 * entries under its "messages" node and checks each included file against a separate include
 * schema, recursing into their entries. The main check runs first, and includes are walked only
 * when it passes. A set of normalized paths on the current include chain catches cycles.
 */
package org.ixvanix.web.tv.sec.nacl.mtgenerator.validate;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.fge.jsonschema.core.exceptions.ProcessingException;
import com.github.fge.jsonschema.core.load.configuration.LoadingConfiguration;
import com.github.fge.jsonschema.core.load.uri.URITranslatorConfiguration;
import com.github.fge.jsonschema.core.report.ListProcessingReport;
import com.github.fge.jsonschema.core.report.ProcessingMessage;
import com.github.fge.jsonschema.core.report.ProcessingReport;
import com.github.fge.jsonschema.main.JsonSchema;
import com.github.fge.jsonschema.main.JsonSchemaFactory;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

public class Validator {

  /**
   * Schema names passed to getJsonSchema resolve against this classpath namespace, so
   * "include.json" loads from this package's resources.
   */
  private static final String NAMESPACE = "resource:/org/ixvanix/web/tv/sec/nacl/mtgenerator/validate/";

  final JsonSchema mainSchema;

  final JsonSchema includeSchema;

  final ObjectMapper mapper = new ObjectMapper();

  public Validator() throws ProcessingException {
    final URITranslatorConfiguration translatorCfg =
        URITranslatorConfiguration.newBuilder().setNamespace(NAMESPACE).freeze();
    final LoadingConfiguration cfg =
        LoadingConfiguration.newBuilder().setURITranslatorConfiguration(translatorCfg).freeze();
    final JsonSchemaFactory factory =
        JsonSchemaFactory.newBuilder().setLoadingConfiguration(cfg).freeze();
    
    this.mainSchema = factory.getJsonSchema("mtg_schema.json");
    this.includeSchema = factory.getJsonSchema("include.json");
  }

  public ProcessingReport validate(final File json) throws IOException, ProcessingException {
    final JsonNode root = mapper.readTree(json);
    final ProcessingReport report = mainSchema.validate(root);

    if (!report.isSuccess()) {
      return report;
    }

    // path() returns a missing node rather than null when "messages" is absent, so the loop below
    // then runs zero times.
    final JsonNode messages = root.path("messages");
    final ProcessingReport subReport =
        validateMessages(messages, json.getAbsoluteFile().toPath().getParent());
    // A null result means no entry had an "include" field.
    if (subReport != null) {
      report.mergeWith(subReport);
    }

    return report;
  }


  private ProcessingReport validateMessages(final JsonNode root, final Path base)
      throws IOException, ProcessingException {
    return validateMessages(root, base, new HashSet<Path>());
  }

  private ProcessingReport validateMessages(final JsonNode root, final Path base,
      final Set<Path> chain) throws IOException, ProcessingException {
    // Stays null until an include passes its schema.
    ProcessingReport report = null;
    for (final JsonNode node : root) {
      final JsonNode include = node.get("include");
      if (include == null) {
        continue;
      }
      String pathStr = include.textValue();
      Path path = base.resolve(pathStr);
      // Normalizing maps "a/../b.json" and "b.json" to one key, so a cycle is found however the
      // path is spelled.
      final Path key = path.toAbsolutePath().normalize();
      if (chain.contains(key)) {
        final ProcessingReport cycleReport = new ListProcessingReport();
        cycleReport.error(new ProcessingMessage().setMessage("include cycle at " + key));
        return cycleReport;
      }
      final JsonNode include_root = mapper.readTree(path.toFile());
      ProcessingReport subReport = includeSchema.validate(include_root);
      // This returns only the failing include's report and drops results gathered from earlier
      // entries.
      if (!subReport.isSuccess()) {
        return subReport;
      }

      if (report == null) {
        report = subReport;
      } else {
        report.mergeWith(subReport);
      }

      // Included files may themselves include further files
      chain.add(key);
      // Nested includes resolve against the same base directory, not the included file's own
      // directory.
      subReport = validateMessages(include_root, base, chain);
      // Removing the key limits the set to the current ancestry, so two sibling entries may
      // include the same file without it counting as a cycle.
      chain.remove(key);
      if (subReport == null) {
        continue;
      }

      report.mergeWith(subReport);
      if (!report.isSuccess()) {
        return report;
      }
    }

    return report;
  }

}
