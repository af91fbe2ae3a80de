/*
 * Immutable name and value pair handed to CDT as a build environment variable; its operation is
 * always replace, and it gives no delimiter, so values are never appended to an existing list.
 */
package org.ixvanix.web.tv.sec.wasm.builder.toolchain;

import org.eclipse.cdt.managedbuilder.envvar.IBuildEnvironmentVariable;

class BuildEnvironmentVariable implements IBuildEnvironmentVariable {
  private final String name;
  private final String value;

  public BuildEnvironmentVariable(final String name, final String value) {
    this.name  = name;
    this.value = value;
  }

  @Override
  public String getDelimiter() {
    return null;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public int getOperation() {
    return IBuildEnvironmentVariable.ENVVAR_REPLACE;
  }

  @Override
  public String getValue() {
    return value;
  }
}
