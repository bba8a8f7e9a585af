/*
 * Returns the network type that InforCenter.readAll writes into type.
 */
package com.fentalix.controler.tools.infor;

/**
 * 网络状态：0无网络，1移动网络，2 wifi
 */
public class NetInfor extends Infor {
    Integer type = 0;

    @Override
    public Object getValue() {
        return type;
    }
}
