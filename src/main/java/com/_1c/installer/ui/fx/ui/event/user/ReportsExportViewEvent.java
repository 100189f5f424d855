/*
 * Event carrying an export folder string and a dump flag. Equality and hashing look at neither
 * field, so any two instances compare equal.
 */
package com._1c.installer.ui.fx.ui.event.user;

public class ReportsExportViewEvent {
  /**
   * Stored as given with no check, so it may be null or empty.
   */
  private final String exportFolderValue;
  private final boolean includeDumps;

  public ReportsExportViewEvent(String exportFolderValue, boolean includeDumps) {
    this.exportFolderValue = exportFolderValue;
    this.includeDumps = includeDumps;
  }

  public String getExportFolderValue() {
    return exportFolderValue;
  }

  public boolean isIncludeDumps() {
    return includeDumps;
  }

  @Override
  public int hashCode() {
    return 589;
  }

  @Override
  public boolean equals(Object obj) {
    return (obj != null) && (obj instanceof ReportsExportViewEvent);
  }
}
