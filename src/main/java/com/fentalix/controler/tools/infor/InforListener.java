/*
 * Callback that InforCenter calls with the changed Concern and its Infor item.
 */
package com.fentalix.controler.tools.infor;

import com.fentalix.controler.tools.infor.InforCenter.Concern;

/**
 * 信息变化监听，在主线程回调
 */
public interface InforListener {
    void onInforRefresh(Concern concern, Infor infor);
}
