package com.solvilix.lib.mm.leak;

import androidx.annotation.Keep;

/**
 * 泄漏详情文件（JSON）对应的对象
 */
@Keep
public class LeakRefs {
}
