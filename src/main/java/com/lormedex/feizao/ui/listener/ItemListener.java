package com.lormedex.feizao.ui.listener;

/**
 * 列表项操作的回调
 */
public interface ItemListener {
}
