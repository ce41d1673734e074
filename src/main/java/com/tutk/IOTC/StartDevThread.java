/*
 * Opens an AV client on one channel of a camera's IOTC session on its own thread, retrying until
 * it succeeds, meets an error it does not retry, or is stopped. Each pass waits in 100 ms steps
 * until the camera has a session ID of zero or more, reports state 1 to both listener lists, then
 * calls avClientStartEx or avClientStart2 depending on Camera.isAVAPI3. On success the result and
 * service type are stored in the AVChannel and state 2 is reported; failures report state 6, 5 or
 * 3, and only 3 leads to another attempt. stopThread, called from another thread, ends the loop
 * and calls avClientStop or avClientExit.
 */
package com.tutk.IOTC;

import com.tutk.IOTC.camera.InterfaceCtrl;
import com.tutk.utils.LogUtils;

public class StartDevThread extends Thread {
    private final String logTag = "IOTCamera_ThreadStartDev";
    // Set here rather than in run, so a stop that comes before run starts is not undone.
    private volatile boolean running = true;
    private AVChannel avChannel = null;
    /**
     * Used only for the 1-second pause between retries, so that stopThread's notify can end the
     * pause early.
     */
    private Object lock = new Object();
    private Camera camera = null;
    /**
     * Sent as auth_type on the isAVAPI3 path only; the two-argument constructor leaves it at 0.
     */
    private int authType = 0;

    public StartDevThread(AVChannel avChannel, Camera camera) {
        this.avChannel = avChannel;
        this.camera = camera;
    }

    public StartDevThread(AVChannel avChannel, Camera camera, int authType) {
        this.avChannel = avChannel;
        this.camera = camera;
        this.authType = authType;
    }

    // 停止通道的启动，并唤醒等待中的线程
    public void stopThread() {
        // running is cleared before the native calls, so once control returns to the loop it sees
        // the stop and makes no further attempt.
        running = false;
        // run stores a non-negative index after a successful start; here a recorded index selects
        // avClientStop, and otherwise avClientExit is called with the session ID and channel
        // number.
        if (avChannel.getAVIndex() >= 0) { // channel已经启用后才会设置这个变量为0或者更大
            AVAPIs.avClientStop(avChannel.getAVIndex());
            LogUtils.I(this.logTag, "ThreadStartDev Stop [AVAPIs.avClientStop]-avIndex = " + avChannel.getAVIndex());
        } else {//说明这里调用了avClientExit方法
            AVAPIs.avClientExit(camera.getSID(), avChannel.getChannel());
            LogUtils.I(this.logTag, "ThreadStartDev Stop [AVAPIs.avClientExit]-sid = " + camera.getSID() + ", avChannel = " + avChannel.getChannel());
        }

        // Wakes a run waiting in the 1-second retry pause; the 100 ms wait on the camera's SID
        // lock is not notified here, so a stop during it takes effect within 100 ms.
        synchronized (lock) {
            lock.notify();
        }
    }

    // 循环尝试启动AV客户端，直到成功或出现不再重试的错误
    @Override
    public void run() {
        // A null camera or channel ends the thread before any listener is called.
        if (camera == null) {
            LogUtils.E(this.logTag, "===ThreadStartDev mCamera==null exit===");
            return;
        }

        if (avChannel == null) {
            LogUtils.E(this.logTag, "===ThreadStartDev mAVChannel==null exit===");
            return;
        }

        // running is read at the top of each pass; every other way out of the loop is a break
        // below.
        while (running)
        {
            // State 1 is sent to every listener of both lists before each attempt, so each retry
            // reports 1 again.
            if (camera.getSID() >= 0) //有有效session
            {
                int i;
                for (i = 0; i < camera.getIOTCListeners().size(); i++) {
                    IRegisterIOTCListener listener = camera.getIOTCListeners().get(i);
                    listener.receiveChannelInfo(camera, avChannel.getChannel(), 1);
                }
                for (i = 0; i < camera.getSimpleIOTCListeners().size(); i++) {
                    InterfaceCtrl.SimpleIRegisterIOTCListener listener = camera.getSimpleIOTCListeners().get(i);
                    listener.receiveChannelInfo(camera, avChannel.getChannel(), 1);
                }

                // Only avClientStart2 fills servType. On the isAVAPI3 path serviceType stays 0, and
                // 0 is stored as the service type.
                int[] servType = {-1};//保存avClientStart获取到的服务类型信息
                // servType starts at -1 and only avClientStart2 writes to it, so the logs below
                // show -1 on the isAVAPI3 path.
                int result;
                long serviceType = 0;

                LogUtils.I(this.logTag, "[ThreadStartDev]-isAVAPI3 = " + Camera.isAVAPI3 + ", authType = " + authType);
                // Both paths pass the camera's view account and password, the channel number and a
                // timeout of 30; the output config is filled by the call but never read here.
                if (Camera.isAVAPI3) {
                    St_AVClientStartInConfig avClientInConfig = new St_AVClientStartInConfig();
                    St_AVClientStartOutConfig avClientOutConfig = new St_AVClientStartOutConfig();
                    avClientInConfig.iotc_session_id = camera.getSID();
                    avClientInConfig.iotc_channel_id = avChannel.getChannel();
                    avClientInConfig.timeout_sec = 30;
//                    账号密码
                    avClientInConfig.account_or_identity = camera.getViewAccount();
                    avClientInConfig.password_or_token = camera.getViewPassword();
                    avClientInConfig.resend = camera.getbResend();
                    avClientInConfig.security_mode = 0;
                    avClientInConfig.auth_type = authType;
                    result = AVAPIs.avClientStartEx(avClientInConfig, avClientOutConfig);
                } else {
                    result = AVAPIs.avClientStart2(camera.getSID(), camera.getViewAccount(), camera.getViewPassword(), 30, servType, avChannel.getChannel(), camera.getResend());
//                    服务类型
                    serviceType = servType[0];
                }
                // A non-negative result is taken as the AV index; storing it lets a later
                // stopThread choose avClientStop. Every listener then gets debugChannelInfo with
                // the index and state 2, and the break ends the thread.
                if (result >= 0) {//通道建立成功
                    LogUtils.I(this.logTag, "[AVAPIs.avClientStart]-result = " + result + ", sid = " + camera.getSID() + ", viewAcc = " + camera.getViewAccount() + ", viewPwd = ***, servType = " + servType[0] + ", avChannel = " + avChannel.getChannel() + ", resend = " + camera.getResend()[0]);
                    avChannel.setAVIndex(result);
                    avChannel.setServiceType(serviceType);
                    for (i = 0; i < camera.getIOTCListeners().size(); i++) {
                        IRegisterIOTCListener listener = camera.getIOTCListeners().get(i);
                        listener.debugChannelInfo(camera, avChannel.getChannel(), result);
                        listener.receiveChannelInfo(camera, avChannel.getChannel(), 2);
                    }

                    for (i = 0; i < camera.getSimpleIOTCListeners().size(); i++) {
                        InterfaceCtrl.SimpleIRegisterIOTCListener listener = camera.getSimpleIOTCListeners().get(i);
                        listener.debugChannelInfo(camera, avChannel.getChannel(), result);
                        listener.receiveChannelInfo(camera, avChannel.getChannel(), 2);
                    }

                    break;
                } else {
                    LogUtils.E(this.logTag, "[AVAPIs.avClientStart]-result = " + result + ", sid = " + camera.getSID() + ", viewAcc = " + camera.getViewAccount() + ", viewPwd = ***, servType = " + servType[0] + ", avChannel = " + avChannel.getChannel() + ", resend = " + camera.getResend()[0]);
                    // With no listener of either kind, the result is handled below all the same,
                    // with nobody to report it to.
                    if (camera.getIOTCListeners().size() == 0 && camera.getSimpleIOTCListeners().size() == 0) {
                        LogUtils.E(this.logTag, "===ThreadStartDev   mIOTCListeners.size() == 0   ");
                    }
                    // A session closed by the remote side or a timeout reports state 6 and ends
                    // the thread, with no retry from this thread.
                    if (result == AVAPIs.AV_ER_SESSION_CLOSE_BY_REMOTE || result == AVAPIs.AV_ER_TIMEOUT)
                    {
                        i = 0;
                        while (i < camera.getIOTCListeners().size()) {
                            IRegisterIOTCListener listener = camera.getIOTCListeners().get(i);
                            listener.debugChannelInfo(camera, avChannel.getChannel(), result);
                            listener.receiveChannelInfo(camera, avChannel.getChannel(), 6);

                            i++;
                        }

                        i = 0;
                        while (i < camera.getSimpleIOTCListeners().size()) {
                            InterfaceCtrl.SimpleIRegisterIOTCListener listener = camera.getSimpleIOTCListeners().get(i);
                            listener.debugChannelInfo(camera, avChannel.getChannel(), result);
                            listener.receiveChannelInfo(camera, avChannel.getChannel(), 6);

                            i++;
                        }

                        break;
                    } else if (result == AVAPIs.AV_ER_WRONG_VIEWACCorPWD)
                    {
                        // AV_ER_WRONG_VIEWACCorPWD is reported as state 5 and also ends the thread.
                        i = 0;
                        while (i < camera.getIOTCListeners().size()) {
                            IRegisterIOTCListener listener = camera.getIOTCListeners().get(i);
                            listener.debugChannelInfo(camera, avChannel.getChannel(), result);
                            listener.receiveChannelInfo(camera, avChannel.getChannel(), 5);

                            i++;
                        }

                        i = 0;
                        while (i < camera.getSimpleIOTCListeners().size()) {
                            InterfaceCtrl.SimpleIRegisterIOTCListener listener = camera.getSimpleIOTCListeners().get(i);
                            listener.debugChannelInfo(camera, avChannel.getChannel(), result);
                            listener.receiveChannelInfo(camera, avChannel.getChannel(), 5);

                            i++;
                        }

                        break;
                    } else {
                        // Any other error reports state 3 and retries: after waiting up to 1
                        // second on lock, or less if stopThread notifies it, continue goes back to
                        // the running check. Example: three failures followed by a success send
                        // listeners 1, 3, 1, 3, 1, 3, 1, 2.
                        for (i = 0; i < camera.getIOTCListeners().size(); i++) {
                            IRegisterIOTCListener listener = camera.getIOTCListeners().get(i);
                            listener.debugChannelInfo(camera, avChannel.getChannel(), result);
                            listener.receiveChannelInfo(camera, avChannel.getChannel(), 3);
                        }

                        for (i = 0; i < camera.getSimpleIOTCListeners().size(); i++) {
                            InterfaceCtrl.SimpleIRegisterIOTCListener listener = camera.getSimpleIOTCListeners().get(i);
                            listener.debugChannelInfo(camera, avChannel.getChannel(), result);
                            listener.receiveChannelInfo(camera, avChannel.getChannel(), 3);
                        }

                        // Catching the exception means an interrupt only cuts the wait short; the
                        // loop carries on while running is true.
                        try {
                            synchronized (lock) {
                                lock.wait(1000L); //这里隔1秒
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        LogUtils.I(this.logTag, "===ThreadStartDev exit===");
                        continue;
                    }
                }
            } else {//说明session还没有建立完成
                // With no session yet, the thread waits up to 100 ms on the camera's SID lock,
                // less if that lock is notified, then checks running and the session ID again.
                try {
                    // 等待100毫秒后再重新判断
                    synchronized (camera.getSIDLock()) {
                        camera.getSIDLock().wait(100L);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
