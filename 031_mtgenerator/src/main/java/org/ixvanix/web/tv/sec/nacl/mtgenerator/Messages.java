/*
 * Holds user-facing strings loaded from a properties bundle. A static initializer loads the bundle
 * and, by reflection, fills each public static non-final String field with the entry whose key
 * equals the field's name. Callers read the fields directly, and the class cannot be instantiated.
 */
package org.ixvanix.web.tv.sec.nacl.mtgenerator;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Messages based on properties file
 *
 */
public class Messages {
  /**
   * ResourceBundle.getBundle throws MissingResourceException when this bundle cannot be found, and
   * inside a static initializer that surfaces as an ExceptionInInitializerError on first use of
   * the class.
   */
  private static final String BUNDLE_NAME = "org.ixvanix.web.tv.sec.nacl.mtgenerator.messages"; //$NON-NLS-1$

  /**
   * Every field name below is also a bundle key, so renaming a field requires renaming its key in
   * the properties file.
   */
  public static String ISourceGenerator0;

  public static String ISourceGenerator1;

  public static String ISourceGenerator10;

  public static String ISourceGenerator11;

  public static String ISourceGenerator12;

  public static String ISourceGenerator13;

  public static String ISourceGenerator14;

  public static String ISourceGenerator15;

  public static String ISourceGenerator16;

  public static String ISourceGenerator17;

  public static String ISourceGenerator18;

  public static String ISourceGenerator19;

  public static String ISourceGenerator2;

  public static String ISourceGenerator20;

  public static String ISourceGenerator21;

  public static String ISourceGenerator22;

  public static String ISourceGenerator23;

  public static String ISourceGenerator24;

  public static String ISourceGenerator25;

  public static String ISourceGenerator26;

  public static String ISourceGenerator27;

  public static String ISourceGenerator28;

  public static String ISourceGenerator29;

  public static String ISourceGenerator30;

  public static String ISourceGenerator31;

  public static String ISourceGenerator32;

  public static String ISourceGenerator33;

  public static String ISourceGenerator4;

  public static String ISourceGenerator5;

  public static String ISourceGenerator6;

  public static String ISourceGenerator7;

  public static String ISourceGenerator8;

  public static String ISourceGenerator9;

  public static String ISourceGeneratorUnknown;

  public static String MissingParameterValue;

  public static String CouldNotAddSendMessageDependencies;

  public static String CouldNotFindInstanceHandlerFunctions;

  public static String NoIncludeDirectivesFound;

  public static String InvalidParameterValue;

  public static String InvalidInputFile;

  public static String UsageIntro;

  public static String UsageHelp;

  public static String UsageDefinitionFile;

  public static String UsageOverwrite;

  public static String UsageSuffix;

  public static String UsageWorkDir;

  static {
    // initialize resource bundle
    ResourceBundle bundle = ResourceBundle.getBundle(BUNDLE_NAME);

    Field[] declaredFields = Messages.class.getFields();
    // Mask of the two modifiers a field needs before it is filled.
    int m = Modifier.PUBLIC | Modifier.STATIC;
    for (Field field : declaredFields) {
      int mod = field.getModifiers();
      if (Modifier.isFinal(mod)) {
        // skip final
        continue;
      }
      // Both bits must be set; a field that has only one of them is skipped.
      if ((mod & m) != m) {
        continue;
      }
      if (!field.getType().equals(String.class)) {
        continue; // skip unsupported field.
      }
      try {
        // The fields are static, so the receiver is null; the value is the bundle entry whose key
        // is exactly the field's name.
        field.set(null, bundle.getString(field.getName()));
      } catch (IllegalArgumentException | IllegalAccessException | MissingResourceException e) {
        // A missing key is logged and leaves that field null, and the loop goes on with the
        // remaining fields.
        Logger.getGlobal().log(Level.SEVERE, e.getMessage(), e);
      }
    }
  }

  private Messages() {

  }

}
