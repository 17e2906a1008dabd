/*
 * Stand-in for the maker's ecosystem-integration bundle (not served by any registry): the targets
 * the stand-ins know, read from the data file targets.csv of this bundle.
 */
package com.st.stm32cube.common.ecosystemintegration.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class TargetCatalogue {

  /** One line of the catalogue. */
  public static final class Target {
    public final String name;
    public final boolean board;
    public final MarketingStatusEnum marketingStatus;
    public final boolean ideSupported;
    public final int messageSeverity;
    public final String message;
    public final boolean messageInDialog;
    public final boolean iocEditorSupported;
    public final boolean iocGeneratorSupported;
    public final String firmwarePackage;
    public final List<String> firmwareVersions;

    Target(String[] f) {
      name = f[0];
      board = "BOARD".equals(f[1]);
      marketingStatus = MarketingStatusEnum.valueOf(f[2]);
      ideSupported = "yes".equals(f[3]);
      messageSeverity = Integer.parseInt(f[4]);
      message = f[5].isEmpty() ? null : f[5];
      messageInDialog = "yes".equals(f[6]);
      iocEditorSupported = "yes".equals(f[7]);
      iocGeneratorSupported = "yes".equals(f[8]);
      firmwarePackage = f[9].isEmpty() ? null : f[9];
      firmwareVersions = f[10].isEmpty() ? null : Arrays.asList(f[10].split(" "));
    }
  }

  private static Map<String, Target> targets;

  private TargetCatalogue() {}

  /** All targets by name, in the order of the file. */
  public static synchronized Map<String, Target> getTargets() {
    if (targets == null) {
      Map<String, Target> read = new LinkedHashMap<>();
      try (BufferedReader in = new BufferedReader(new InputStreamReader(
          TargetCatalogue.class.getResourceAsStream("/targets.csv"), StandardCharsets.UTF_8))) {
        for (String line = in.readLine(); line != null; line = in.readLine()) {
          if (!line.isBlank() && !line.startsWith("#")) {
            Target target = new Target(line.split(";", -1));
            read.put(target.name, target);
          }
        }
      } catch (IOException e) {
        throw new UncheckedIOException(e);
      }
      targets = Collections.unmodifiableMap(read);
    }
    return targets;
  }

  /** The target of that name, null for a name the catalogue does not hold. */
  public static Target get(String name) {
    return getTargets().get(name);
  }
}
