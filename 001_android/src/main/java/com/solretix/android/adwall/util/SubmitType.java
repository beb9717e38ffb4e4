/*
 * Codes for reported ad events. CLICK is 1 and SHOWDETAILS is 2, which does not follow declaration
 * order.
 */
package com.solretix.android.adwall.util;

public enum SubmitType {

  /**
   * 展示
   */
  SHOW(0),
  
  /**
   * 显示详情
   */
  SHOWDETAILS(2),
  
  /**
   * 点击
   */
  CLICK(1);
  
  private final int value;

  public int getValue() {
    return value;
  }

  SubmitType(int value) {
    this.value = value;
  }
  
}
