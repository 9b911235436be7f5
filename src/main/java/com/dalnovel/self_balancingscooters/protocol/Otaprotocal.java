/*
 * Runs a firmware transfer over BLE. loadFile reads the image and counts its 1024-byte pages. Each
 * device reply then goes to parseOtaRespond, which uses the current page number to ask the
 * callback for the header frame, a data frame, EOT or the closing frame; the frames themselves
 * come from the send* methods. parseOtaRespond never advances mPage; it changes only through
 * nextPage and clearmPage. A timeout pattern in the replies ends the transfer with otaFailure, and
 * a NAK pattern after the closing frame ends it with otaSuccess. The page counter, the reply
 * buffer and the file bytes are static, so every instance shares them.
 */
package com.dalnovel.self_balancingscooters.protocol;

import android.content.Context;
import android.util.Log;

import com.dalnovel.self_balancingscooters.util.CheckCRC16;
import com.dalnovel.self_balancingscooters.util.HexUtil;
import com.dalnovel.self_balancingscooters.util.SaveLogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 启动数据包 长度 3bytes ： 0x01 0x00 0xFF
 * 结束数据包 长度 3bytes ： 0x01 0x00 0xFF
 * 数据字节 1024 ： 0x02
 * Receiver 传送结束 ：0x04
 * 接收确认 接收端 :0x06
 * 超时 接受端 ：0x18
 * Receiver 准备就绪字符 ： 0x43
 */
public class Otaprotocal {
    private static final String TAG = "OTAUpdate";

    private Context mContext;

    private OtaprotocalCallback mCallback;

    /**
     * In parseOtaRespond, 0 waits for the handshake, 1 to mFileNumber answer an ACK with a data
     * frame, mFileNumber+1 with EOT, +2 with the closing frame, and +3 waits for completion.
     */
    private static int mPage = 0;
    /**
     * Hex text of every reply since the last clearmPage, so a timeout or NAK pattern split across
     * two notifications is still found.
     */
    private static StringBuffer mDataBuffer = new StringBuffer();
    private static Otaprotocal mInstance;
    private static byte[] mFileBuffer;

    /**
     * These are matched against the hex text of replies, two characters per byte, not against raw
     * bytes.
     */
    private static final String TIME_OUT = "1818";  // 更新超时指令
    private static final String NAK = "5555";       // 传送中止
    private static final String HANDSHAKE = "43";   // 准备就绪指令
    private static final String ACK = "06";         // 应答信号

    private int mFileNumber; // 包数

    private String mFileName = "";
    private int mFileLength;    // 长度

    /**
     * parseOtaRespond ignores every reply until this is true; clearmPage sets it back to false.
     */
    private boolean bIfStart = false;

    public interface OtaprotocalCallback {
        /**
         * 发送第一帧包
         */
        void sendFirstFrame();

        /**
         * 发送文件帧包
         */
        void sendFileFrame();

        /**
         * 发送最后一包
         */
        void sendLastFrame();

        /**
         * 文件传送完毕,发送EOT
         */
        void sendEOT();

        /**
         * 停止OTA升级  异常
         */
        void errorMsg(String msg);

        /**
         * 停止OTA升级
         */
        void stopUpdate();

        /**
         * 更新超时失败
         */
        void otaFailure();

        /**
         * 更新成功
         */
        void otaSuccess();

        void updateProgress(int progress);

        void otaProgressMax(int progress);

        /**
         * 文件加载成功
         */
        void loadFileSuccess();
    }

    public Otaprotocal(Context context, OtaprotocalCallback callback) {
        this.mCallback = callback;
        this.mContext = context;
    }


    /**
     * 获取实例
     *
     * @param context
     * @param callback
     * @return
     */
    public static Otaprotocal getInstance(Context context, OtaprotocalCallback callback) {
        // Creates the shared instance once; later calls return it and ignore their arguments, so
        // setmCallback is the way to change the callback.
        if (mInstance == null) {
            synchronized (Qkprotocol.class) {
                if (mInstance == null) {
                    mInstance = new Otaprotocal(context, callback);
                }
            }
        }
        return mInstance;

    }

    public void setmCallback(OtaprotocalCallback mCallback) {
        this.mCallback = mCallback;
    }

    public void setbIfStart(boolean bIfStart) {
        this.bIfStart = bIfStart;
    }

    public void nextPage() {
        mPage++;
    }

    /**
     * Resets after failure or success: back to page 0, replies ignored until setbIfStart(true),
     * and the reply history dropped so an old timeout pattern cannot match again.
     */
    public void clearmPage() {
        mPage = 0;
        bIfStart = false;
        mDataBuffer = new StringBuffer();
    }

    public void parseOtaRespond(byte[] response) {

        SaveLogUtil.saveLog(TAG, "=OTA固件升级结果反馈=" + HexUtil.bytesToHexString(response));
        String str = HexUtil.bytesToHexString(response);
        SaveLogUtil.saveLog(TAG, "==判断是否开启了固件更新==" + bIfStart);

        if (bIfStart) {

            mDataBuffer.append(HexUtil.bytesToHexString(response));
            SaveLogUtil.saveLog(TAG, "==数据帧判断是否能进入更新==" + (mDataBuffer.indexOf(TIME_OUT) >= 0) +
                    "==" + (mDataBuffer.indexOf(TIME_OUT) % 2 == 0));
            // The even-index test keeps a match on a byte boundary. Bytes 0x01 0x81 0x80 give
            // "018180", which holds "1818" at index 1 and is rejected.
            if (mDataBuffer.indexOf(TIME_OUT) >= 0
                    && mDataBuffer.indexOf(TIME_OUT) % 2 == 0) { // 更新异常则清空置零
                clearmPage();
                mCallback.otaFailure();
                SaveLogUtil.saveLog(TAG, "==更新失败==");
                return;
            }
            // Handshake and ACK tests look only at this reply; if the pattern is absent, nothing
            // is sent and the same branch is tried on the next reply.
            if (mPage == 0) {
                SaveLogUtil.saveLog(TAG, "==准备发送第一帧==" + (str.indexOf(HANDSHAKE) >= 0) +
                        "==" + (str.indexOf(HANDSHAKE) % 2 == 0));
                if (str.indexOf(HANDSHAKE) >= 0
                        && str.indexOf(HANDSHAKE) % 2 == 0) {
                    mCallback.sendFirstFrame();


                }
            } else if (mPage == mFileNumber + 1) {
                // With an empty image (mFileNumber 0), page 1 lands here, so EOT follows the
                // header frame directly.
                SaveLogUtil.saveLog(TAG, "==发送EOT条件==" + (str.indexOf(ACK) >= 0) +
                        "===" + (str.indexOf(ACK) % 2 == 0));
                if (str.indexOf(ACK) >= 0
                        && str.indexOf(ACK) % 2 == 0) {
                    mCallback.sendEOT();

                }
            } else if (mPage == mFileNumber + 2) {
                SaveLogUtil.saveLog(TAG, "==发送最后一帧==" + (str.indexOf(ACK) >= 0) +
                        "===" + (str.indexOf(ACK) % 2 == 0));
                if (str.indexOf(ACK) >= 0
                        && str.indexOf(ACK) % 2 == 0) {
                    mCallback.sendLastFrame();

                }
            } else if (mPage == mFileNumber + 3) {
                SaveLogUtil.saveLog(TAG, "==发送更新成功==" + (mDataBuffer.indexOf(NAK) >= 0) +
                        "===" + (mDataBuffer.indexOf(NAK) % 2 == 0));
                // clearmPage runs before the callbacks, so they see page 0 and a stopped parser.
                if (mDataBuffer.indexOf(NAK) >= 0
                        && mDataBuffer.indexOf(NAK) % 2 == 0) {
                    clearmPage();
                    mCallback.stopUpdate();
                    mCallback.otaSuccess();
                }
            } else {
                SaveLogUtil.saveLog(TAG, "==发送固件包数据文件==" + (str.indexOf(ACK) >= 0) +
                        "===" + (str.indexOf(ACK) % 2 == 0));
                if (str.indexOf(ACK) >= 0
                        && str.indexOf(ACK) % 2 == 0) {
                    mCallback.sendFileFrame();

                }
            }
            // Runs after every handled reply, matched or not, against the otaProgressMax of
            // mFileNumber+4; the timeout path returns before it.
            mCallback.updateProgress(mPage + 1);
        }
    }


    /**
     * loadFile  加载文件
     *
     * @param file
     */
    public void loadFile(File file) {

        try {
            mFileName = file.getName();
            InputStream readFile = new FileInputStream(file);
            // available() on the file stream is taken as the size and one read fills the buffer;
            // readBytes, not the array length, becomes mFileLength.
            mFileBuffer = new byte[readFile.available()];
            int readBytes = readFile.read(mFileBuffer, 0, mFileBuffer.length);
            readFile.close();
            SaveLogUtil.saveLog(TAG, "loadFile success");

            // Fires before mFileLength and mFileNumber are updated, so a listener reading them
            // here sees their previous values.
            mCallback.loadFileSuccess();

            // The page count rounds up: 2500 bytes gives (2500+1023)/1024 = 3 pages, the last
            // holding 452 bytes.
            mFileLength = readBytes;
            //  欢迎报文
            //	传送数据
            //	传送结束
            //	确定完成
            mFileNumber = (readBytes + 1023) / 1024;
            mCallback.otaProgressMax(mFileNumber + 4);
            Log.e(TAG, "file number:" + mFileNumber);

        } catch (FileNotFoundException e) {
            // mFileName has already been replaced here, while length and page count keep their
            // earlier values.
            SaveLogUtil.saveLog(TAG, "loadFile: failed" + file.getAbsolutePath());
            mCallback.errorMsg("loadFile: failed");
            e.printStackTrace();
        } catch (IOException e) {
            mCallback.errorMsg("loadFile: failed");
            e.printStackTrace();
        }
    }

    /**
     * sendFirstFrame 用于发送第一帧包（文件名与文件大小）
     *
     * @return firstFrameBuffer
     */
    public byte[] sendFirstFrame() {
        //	帧头
        byte[] startByte = {0x01, 0x00, (byte) 0xFF};

        //	建立数据交换缓存
        byte[] firstFrameBuffer = new byte[128];
        // The block holds the name bytes, one zero separator, then the size as decimal ASCII, with
        // the rest zero. "fw.bin" of 40000 bytes fills indices 0-5, leaves 6 zero and puts "40000"
        // at 7-11.
        byte[] fileNameByte = mFileName.getBytes();
        byte[] markByte = String.valueOf(mFileLength).getBytes();
        int pos = 0;
        // The limit keeps name, separator and size within 128 bytes. When it is exceeded, the
        // error is reported but an all-zero block is still framed and returned.
        if (markByte.length + fileNameByte.length >= 127) {
            Log.e(TAG, "error: file name too long");
            mCallback.errorMsg("error: file name too long");
        } else {
            //	数据交换缓存中写入文件	名称
            System.arraycopy(fileNameByte, 0, firstFrameBuffer, pos, fileNameByte.length);
            pos += fileNameByte.length;
            //	文件名后留一个字节 0 作分隔
            pos++;
            //	数据交换缓存中写入文件大小	标志
            System.arraycopy(markByte, 0, firstFrameBuffer, pos, markByte.length);
        }
        // The CRC covers only the 128-byte block, not the three start bytes.
        int xCrc = CheckCRC16.CRC_XModem(firstFrameBuffer);
        byte[] crcByte = HexUtil.int2Bytes(xCrc, 2);
        return HexUtil.concatHexByteArr(startByte, firstFrameBuffer, new byte[][]{crcByte});
    }

    /**
     * sendFileFrame 用于发送文件数据帧
     *
     * @return byte[] dataBuffer
     */


    public byte[] sendFileFrame() {
        byte[] headerByte = new byte[3];
        headerByte[0] = 0x02;
        // Page number and its bitwise complement, each cut to one byte: page 3 gives 0x03 0xFC,
        // and page 256 wraps to 0x00 0xFF.
        headerByte[1] = (byte) mPage;
        headerByte[2] = (byte) ~mPage; //取反


        //	初始化文件数据块
        byte[] dataBuffer = new byte[1024];
        // mPage must be 1 to mFileNumber and maps to offset (mPage-1)*1024. The final page copies
        // only the remainder and leaves the rest zero: with 2500 bytes, page 3 copies 452 bytes
        // and pads 572.
        if (mPage < mFileNumber) {
            System.arraycopy(mFileBuffer, (mPage - 1) * 1024, dataBuffer, 0, 1024);
        } else {
            System.arraycopy(mFileBuffer, (mPage - 1) * 1024, dataBuffer, 0, mFileLength - (mPage - 1) * 1024);
        }
        int xCrc = CheckCRC16.CRC_XModem(dataBuffer);
        byte[] crcByte = HexUtil.int2Bytes(xCrc, 2);
        return HexUtil.concatHexByteArr(headerByte, dataBuffer, new byte[][]{crcByte});
    }

    public byte[] sendLastFrame() {
        // Uses the same start bytes as the header frame, with an all-zero block carrying no file
        // name.
        byte[] startByte = {0x01, 0x00, (byte) 0xFF};
        byte[] firstFrameBuffer = new byte[128];
        int xCrc = CheckCRC16.CRC_XModem(firstFrameBuffer);
        byte[] crcByte = HexUtil.int2Bytes(xCrc, 2);

        return HexUtil.concatHexByteArr(startByte, firstFrameBuffer, new byte[][]{crcByte});
    }

    /**
     * sendEOT 用于发送停止字节
     *
     * @return byte[kEOT]
     */
    public byte[] sendEOT() {
        byte[] kEOT = {0x04};
        return kEOT;
    }

    /**
     * 发送开始更新的指令（0x31）
     *
     * @return
     */
    public byte[] startUpdate() {
        return new byte[]{0x31};
    }

    /**
     * 发送停止更新的指令（0x33）
     *
     * @return
     */
    public byte[] stopUpdate() {
        return new byte[]{0x33};
    }

}
