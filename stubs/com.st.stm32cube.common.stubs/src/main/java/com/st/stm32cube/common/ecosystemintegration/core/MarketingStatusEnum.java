/*
 * Stand-in for the maker's ecosystem-integration bundle (not served by any registry).
 */
package com.st.stm32cube.common.ecosystemintegration.core;

/** Marketing status of a target, as the target catalogue gives it. */
public enum MarketingStatusEnum {
  ACTIVE, PREVIEW
}
