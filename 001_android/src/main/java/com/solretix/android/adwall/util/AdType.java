/*
 * Maps each ad placement kind to a fixed integer code, which getValue returns.
 */
package com.solretix.android.adwall.util;

/**
 * 广告类型
 * 
 */
public enum AdType {
  /**
   * 终端条
   */
  BANNER(1),
  
  /**
   * 滑窗
   */
  SLIDING(2),
  
  /**
   * 精灵
   */
  ELFIN(3),
  
  /**
   * 推送
   */
  PUSH(4);
  
  private final int value;

  public int getValue() {
    return value;
  }

  AdType(int value) {
    this.value = value;
  }
}
