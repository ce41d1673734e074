package com.tutk.IOTC;

import com.tutk.IOTC.camera.InterfaceCtrl;

/**
 * The camera's report interface, under the name the app implements.
 */
public interface IRegisterIOTCListener extends InterfaceCtrl.IRegisterIOTCListener {
}
