/*
 * Frames payloads for a link run by a CommunicationManagerBase, runs a send-then-receive exchange
 * over it, and runs an image download. SentRecvMSG splits the payload into frames for sendPack.
 * sendPack hands the bytes to mManager through sentData and waits on ackSignal until onSendOK
 * opens it. Each reply and the peer's answer are read by recvPack, which takes single bytes
 * through recvData from mDataQueue; onReceive fills that queue only while sending is true.
 * EA_UNSDownload shares ackSignal with onDownloadComplete and onDownloadError, and mManager must
 * be assigned before any send or download.
 */
package com.landicorp.rkmssrc;

import app.reader.util.ReaderUtils;

import android.os.ConditionVariable;
import android.util.Log;

import com.landicorp.emv.comm.api.CommunicationCallBack;
import com.landicorp.emv.comm.api.CommunicationManagerBase;
import com.landicorp.emv.comm.api.DownloadCallback;
import com.landicorp.robert.comm.link.SyncQueue;

import java.util.ArrayList;
import java.util.List;

public class DataTransfer implements CommunicationCallBack, DownloadCallback {
    /**
     * Set only by onDownloadComplete; EA_UNSDownload clears it before each download and reads it
     * after ackSignal opens.
     */
    public boolean downloadOk;
    /**
     * One handshake serves both send completion and download end: the callback opens it, and the
     * waiting method closes it again so the next block() waits instead of passing straight
     * through.
     */
    public ConditionVariable ackSignal;
    /**
     * ETX of the last frame recvPack accepted, 3 or 23, or 0 after a bad ETX; SentRecvMSG reads it
     * to tell a last frame (3) from one with more to follow.
     */
    public byte etx;
    /**
     * Filled by onReceive and drained one byte at a time by recvData.
     */
    public SyncQueue<Byte> mDataQueue;
    /**
     * Left null by the constructor, so callers must assign it. sentData reports error 1 when it is
     * null, while EA_UNSDownload calls it directly.
     */
    public CommunicationManagerBase mManager;
    /**
     * While false, onReceive drops incoming bytes; SentRecvMSG sets it for the whole exchange and
     * clears it on each of its return paths after the setting.
     */
    public boolean sending;
    /**
     * Code from onDownloadError, returned by EA_UNSDownload narrowed to a byte.
     */
    public int downloadError;

    public static String getLibVersion() {
        return "1.0.5.0105";
    }


    public DataTransfer() {
        this.mDataQueue = new SyncQueue();
        this.mManager = null;
        this.ackSignal = new ConditionVariable();
        this.downloadOk = false;
        this.downloadError = 0;
        this.sending = false;
    }

    /**
     * Starts a download of the named image and blocks with no timeout until onDownloadComplete or
     * onDownloadError opens ackSignal. Returns 0 on success, otherwise downloadError narrowed to a
     * byte, so a code of 300 comes back as 44.
     */
    public byte EA_UNSDownload(String Imagename) {
        Log.d("RKMS_Injection&Switch", "1.0.5.0105--EA_UNSDSownload begin----");
        this.downloadOk = false;
        mManager.downLoad(Imagename, this);
        this.ackSignal.block();
        if (!downloadOk) {
            Log.d("RKMS_Injection&Switch","1.0.5.0105--EA_UNSDSownload:UNS file download fail;error code" + Integer.toString(downloadError));
            // On failure ackSignal is closed as well, and downloadOk is cleared before each
            // download.
            this.ackSignal.close();
            return (byte) downloadError;
        }
        this.ackSignal.close();
        return 0;
    }

    // Frame layout: STX(0x02), version(0x01), frame number (2 bytes), data length (2 bytes), data, LRC, ETX
    public final byte sendPack(short FrameNo, byte[] Data, int DataLen, byte etx, int Timeout) {
        int ret = 0;
        Log.d("RKMS_Injection&Switch", "1.0.5.0105--SentPack begin--");
        if (Data == null) {
            return (byte) 1;
        }
        byte[] buffer = new byte[4096];
        // After the six header writes below, p ends at 6, the offset of the first data byte.
        int p = 0 + 1;
        buffer[0] = (byte) 2;
        p += 1;
        buffer[1] = (byte) 1;
        p += 1;
        // Frame number and length go high byte first; a length of 1016 is written as 0x03 then
        // 0xF8.
        buffer[2] = (byte) (FrameNo / 256);
        p += 1;
        buffer[3] = (byte) (FrameNo % 256);
        p += 1;
        buffer[4] = (byte) (DataLen / 256);
        p += 1;
        buffer[5] = (byte) (DataLen % 256);
        System.arraycopy(Data, 0, buffer, p, DataLen);
        p += DataLen;
        byte lrc1 = (byte) ((buffer[4] ^ buffer[5]) ^ calcLrc(Data, DataLen));
        buffer[p] = lrc1;
        buffer[p + 1] = etx;
        p += 2;
        ret = sentData(buffer, p, Timeout);
        if (ret == 0) {
            return (byte) 0;
        }
        Log.d("RKMS_Injection&Switch", "1.0.5.0105--SentPack:send pack fail!");
        return (byte) 1;
    }

    /**
     * Copies the first Buff_len bytes into a List and hands them to exchangeData, then waits up to
     * Timeout_ms for onSendOK to open ackSignal. Every failure, including any non-zero
     * exchangeData code, collapses to 1.
     */
    private byte sentData(byte[] sentBuff, int Buff_len, int Timeout_ms) {
        byte errorCode = (byte) 0;
        Log.d("RKMS_Injection&Switch", "1.0.5.0105--sentData:sent data by bluetooth-----");
        List<Byte> tpl_data = new ArrayList();
        for (int i = 0; i < Buff_len; i++) {
            tpl_data.add(Byte.valueOf(sentBuff[i]));
        }
        if (mManager == null) {
            Log.d("RKMS_Injection&Switch", "1.0.5.0105--sentData:mManager == null");
            errorCode = (byte) 1;
        } else {
            int ret = mManager.exchangeData(tpl_data, (long) Timeout_ms, this);
            if (ret != 0) {
                Log.d("RKMS_Injection&Switch", "1.0.5.0105sent data fail");
                errorCode = (byte) ret;
            } else if (this.ackSignal.block((long) Timeout_ms)) {
                // Closing after a successful wait re-arms the signal for the next frame.
                this.ackSignal.close();
            } else {
                Log.d("RKMS_Injection&Switch", "1.0.5.0105--sentData:sent data timeout");
                errorCode = (byte) 1;
                this.ackSignal.close();
            }
        }
        if (errorCode != 0) {
            return (byte) 1;
        }
        return (byte) 0;
    }

    /**
     * Fills RecvBuf from index 0 up to LenOfRead with bytes from mDataQueue, passing timeout to
     * each dequeue. Returns 0 when all bytes arrived, and 1 for a null or empty buffer or a
     * missing byte. The bytes read are also logged as comma-separated hex.
     */
    public final byte recvData(byte[] RecvBuf, int LenOfRead, int timeout) {
        int i = 0;
        if (RecvBuf == null || RecvBuf.length <= 0) {
            Log.d("RKMS_Injection&Switch", "1.0.5.0105--RecvData:RecvBuf is null");
            return (byte) 1;
        }
        String dbg_recvdata = "";
        while (i < LenOfRead) {
            if (mDataQueue != null) {
                // A null from the queue, for example when no byte arrives before the timeout,
                // ends the read with an error.
                Byte b = (Byte) mDataQueue.decrease(timeout);
                if (b == null) {
                    Log.d("RKMS_Injection&Switch", "1.0.5.0105--RecvData:the getting data:" + dbg_recvdata + "recvlen:" + Integer.toString(i));
                    return (byte) 1;
                }
                RecvBuf[i] = b.byteValue();
                dbg_recvdata = new StringBuilder(String.valueOf(dbg_recvdata)).append(Integer.toHexString(RecvBuf[i] & 255)).append(",").toString();
            }
            i++;
        }
        Log.d("RKMS_Injection&Switch", "1.0.5.0105--RecvData:the getting data:" + dbg_recvdata + "recvlen:" + Integer.toString(LenOfRead));
        return (byte) 0;
    }

    /**
     * Reads one frame field by field through recvData, checking STX 2 and version 1; the frame
     * number is read and ignored. On success it copies the payload into Data, puts its length in
     * DataLen[0], records the ETX in etx and returns 0. Any mismatch returns 1, possibly after
     * part of the frame has already been taken from the queue.
     */
    public final byte recvPack(byte[] Data, int[] DataLen, int Timeout) {
        int ret = 0;
        byte[] RecvBuf = new byte[4096];
        byte[] RevcBytes = new byte[1];
        Log.d("RKMS_Injection&Switch", "1.0.5.0105--RecvPack begin---");
        ret = recvData(RecvBuf, 1, Timeout);
        if (ret != 0 || RecvBuf[0] != (byte) 2) {
            Log.d("RKMS_Injection&Switch", "1.0.5.0105--RecvPack:get STX fail");
            return (byte) 1;
        } else if (recvData(RecvBuf, 1, Timeout) != 0 || RecvBuf[0] != (byte) 1) {
            Log.d("RKMS_Injection&Switch", "1.0.5.0105--RecvPack:get version fail");
            return (byte) 1;
        } else if (recvData(RecvBuf, 2, Timeout) != 0) {
            Log.d("RKMS_Injection&Switch", "1.0.5.0105--RecvPack:get frame No fail");
            return (byte) 1;
        } else if (recvData(RecvBuf, 2, Timeout) != 0) {
            Log.d("RKMS_Injection&Switch", "1.0.5.0105--RecvPack:get data fiel length fail");
            return (byte) 1;
        } else {
            // Rebuilds the big-endian length: the two low terms add up to RecvBuf[1] & 0xFF, so
            // 0x03,0xF8 gives 768 + 248 = 1016. RecvBuf[0] stays signed, so a high byte of 0x80 or
            // more yields a negative length, which the check below rejects.
            int readlen = ((((RecvBuf[0] * 256) + (RecvBuf[1] & 15)) + (((RecvBuf[1] >> 4) & 15) * 16)) + 0) + 0;
            if (readlen < 0 || readlen > RecvBuf.length || Data == null || readlen > Data.length) {
                Log.d("RKMS_Injection&Switch", "1.0.5.0105--RecvPack:data fiel length is wrong");
                return (byte) 1;
            }
            DataLen[0] = readlen;
            // As in sendPack, the LRC starts from the two length bytes before the data is folded
            // in.
            byte bLRC = (byte) (RecvBuf[0] ^ RecvBuf[1]);
            if (recvData(RecvBuf, readlen, Timeout) != 0) {
                Log.d("RKMS_Injection&Switch", "1.0.5.0105--RecvPack:get data fiel fail");
                return (byte) 1;
            }
            bLRC = (byte) (bLRC ^ calcLrc(RecvBuf, readlen));
            if (recvData(RevcBytes, 1, Timeout) != 0 || RevcBytes[0] != bLRC) {
                Log.d("RKMS_Injection&Switch", "1.0.5.0105--RecvPack:lrc fail");
                return (byte) 1;
            } else {
                // Data is filled before the ETX is read, so on an ETX failure Data and DataLen[0]
                // already hold the payload.
                System.arraycopy(RecvBuf, 0, Data, 0, DataLen[0]);
                if (recvData(RevcBytes, 1, Timeout) != 0) {
                    Log.d("RKMS_Injection&Switch", "1.0.5.0105--RecvPack:get etx fail");
                    return (byte) 1;
                } else if (RevcBytes[0] == (byte) 3 || RevcBytes[0] == (byte) 23) {
                    this.etx = RevcBytes[0];
                    return (byte) 0;
                } else {
                    this.etx = (byte) 0;
                    Log.d("RKMS_Injection&Switch", "1.0.5.0105--RecvPack:etx is wrong!");
                    return (byte) 1;
                }
            }
        }
    }

    // XOR of the first DataLen bytes
    public final byte calcLrc(byte[] Data, int DataLen) {
        int i = 1;
        byte lrcTemp = Data[0];
        if (DataLen < 2) {
            return lrcTemp;
        }
        byte lrcTemp_s = lrcTemp;
        lrcTemp = (byte) 0;
        while (i < DataLen) {
            lrcTemp = (byte) (lrcTemp_s ^ Data[i]);
            i++;
            lrcTemp_s = lrcTemp;
        }
        return lrcTemp_s;
    }

    /**
     * Sends SentData as numbered frames, then gathers the peer's framed answer into ReturnData.
     * Clearing the queue first keeps stale bytes from being taken as a reply. Returns 0 on
     * success, -117 for null or zero-length input, and 1 for any frame, acknowledgement or receive
     * failure.
     */
    public byte SentRecvMSG(byte[] SentData, int SentLen, int Timeout, List<Byte> ReturnData) {
        Log.d("RKMS_Injection&Switch", "1.0.5.0105--clear buffer");
        this.mDataQueue.clear();
        Log.d("RKMS_Injection&Switch", "1.0.5.0105--clear buffer end");
        this.sending = true;
        Log.d("RKMS_Injection&Switch", "1.0.5.0105--SentRecvMSG begin--len=" + Integer.toString(SentLen));
        int sentlen = 0;
        int sentOffset = 0;
        short framNo = (short) 1;
        int etx_int = 3;
        // Chunks hold at most 1016 bytes: 2500 bytes go as frames 1, 2 and 3 of 1016, 1016 and 468
        // bytes, the first two with ETX 23 and the last with 3.
        byte[] dataTemp = new byte[1016];
        Log.d("RKMS_Injection&Switch", "1.0.5.0105--SentMSG begin--");
        byte errorCode = (byte) 0;
        int retry_num = 0;
        if (SentData == null || SentLen == 0) {
            errorCode = (byte) -117;
        } else {
            while (SentLen != 0) {
                // ETX 23 marks that more frames follow, 3 marks the last frame
                if (SentLen > dataTemp.length) {
                    etx_int = 23;
                    sentlen = dataTemp.length;
                } else {
                    etx_int = 3;
                    sentlen = SentLen;
                }
                System.arraycopy(SentData, sentOffset, dataTemp, 0, sentlen);
                int result = sendPack(framNo, dataTemp, sentlen, (byte) etx_int, Timeout);
                if (result != 0) {
                    Log.d("RKMS_Injection&Switch", "1.0.5.0105--SentMSG:send pack fail");
                    errorCode = (byte) 1;
                    break;
                }
                Log.d("RKMS_Injection&Switch", "1.0.5.0105--SentMSG:send pack done");
                int ret = 1;
                byte[] Recvack = new byte[2048];
                int[] lenOfRecvack = new int[1];
                Log.d("RKMS_Injection&Switch", "1.0.5.0105--RecvNack begin----");
                // Each frame must be answered within 10000 ms by a 2-byte frame with ETX 3 and
                // first byte -112. A second byte of 6 accepts the frame, 21 asks for a resend, and
                // anything else fails the call.
                if (recvPack(Recvack, lenOfRecvack, 10000) != 0) {
                    Log.d("RKMS_Injection&Switch", "1.0.5.0105--get NACK fail!");
                    ret = 1;
                } else {
                    Log.d("RKMS_Injection&Switch", "1.0.5.0105--RecvNack:RecvNack success");
                    if (this.etx != (byte) 3) {
                        Log.d("RKMS_Injection&Switch", "1.0.5.0105--RecvNack:the etx is wrong when recieve nack!");
                        ret = 1;
                    } else {
                        this.etx = (byte) 0;
                        Log.d("RKMS_Injection&Switch", "1.0.5.0105--RecvNack:the etx is right when recieve nack!");
                        if (lenOfRecvack[0] != 2) {
                            Log.d("RKMS_Injection&Switch", "1.0.5.0105--RecvNack:the length of nack is wrong!");
                            ret = 1;
                        } else {
                            Log.d("RKMS_Injection&Switch", "1.0.5.0105--RecvNack:the length of nack is right!");
                            if (Recvack[0] != (byte) -112) {
                                Log.d("RKMS_Injection&Switch", "1.0.5.0105--RecvNack:the nack is wrong!");
                                ret = 1;
                            } else {
                                Log.d("RKMS_Injection&Switch", "1.0.5.0105--RecvNack:the nack is right!");
                                if (Recvack[1] == (byte) 6) {
                                    Log.d("RKMS_Injection&Switch", "1.0.5.0105--RecvNack:ACK!");
                                    ret = 0;
                                } else if (Recvack[1] == (byte) 21) {
                                    Log.d("RKMS_Injection&Switch", "1.0.5.0105--RecvNack:NAK!");
                                    ret = 21;
                                } else {
                                    Log.d("RKMS_Injection&Switch", "1.0.5.0105--RecvNack:recieve error!");
                                    ret = 1;
                                }
                            }
                        }
                    }
                }
                if (ret != 0) {
                    // A NAK leaves offset and frame number unchanged, so the same chunk is sent
                    // again. Up to three resends follow the first try, and a fourth NAK fails the
                    // call; any ACK resets the count.
                    if (ret != 21 || retry_num >= 3) {
                        Log.d("RKMS_Injection&Switch", "1.0.5.0105--SentMSG:recv nack fail");
                        errorCode = (byte) 1;
                        break;
                    }
                    Log.d("RKMS_Injection&Switch", "1.0.5.0105--resend");
                    retry_num++;
                } else {
                    Log.d("RKMS_Injection&Switch", "1.0.5.0105--SentMSG:recv nack success");
                    retry_num = 0;
                    sentOffset += sentlen;
                    SentLen -= sentlen;
                    framNo = (short) (framNo + 1);
                }
            }
        }
        if (errorCode != 0) {
            Log.d("RKMS_Injection&Switch", "1.0.5.0105--SentRecvMSG sent data fail!");
            this.sending = false;
            return errorCode;
        }
        byte[] RecvBuf = new byte[4096];
        int[] RecvLen = new int[1];
        int RSLen = 0;
        byte[] ACK1 = new byte[2048];
        int ret2 = 1;
        Log.d("RKMS_Injection&Switch", "1.0.5.0105--RecvMSG begin--");
        // A failed recvPack, a failed ACK send or a final frame with ETX 3 ends this loop.
        while (true) {
            if (recvPack(RecvBuf, RecvLen, Timeout) != 0) {
                Log.d("RKMS_Injection&Switch", "1.0.5.0105--RecvMSG:recieve MSG fail!");
                ret2 = 1;
                break;
            } else {
                RSLen = 0;
                // Appends the payload to ReturnData, advancing by the index ReaderUtils.addByte
                // returns.
                while (RSLen < RecvLen[0]) {
                    RSLen = ReaderUtils.addByte(RecvBuf[RSLen], ReturnData, RSLen, 1);
                }
                ACK1 = new byte[2048];
                Log.d("RKMS_Injection&Switch", "1.0.5.0105--SentNACK begin--flag(0x06-ACK;0x15-NAK):" + Integer.toHexString(6));
                ACK1[0] = (byte) -112;
                ACK1[1] = (byte) 6;
                // Each received frame is answered with a frame numbered 1 holding -112 and 6, ETX
                // 3, before its own ETX is inspected.
                if (sendPack((short) 1, ACK1, 2, (byte) 3, 10000) != 0) {
                    Log.d("RKMS_Injection&Switch", "1.0.5.0105--SentNACK:sent NACK fail!");
                    ret2 = 1;
                } else {
                    ret2 = 0;
                }
                if (ret2 != 0) {
                    Log.d("RKMS_Injection&Switch", "1.0.5.0105--RecvMSG:sent NACK fail!");
                    ret2 = 1;
                    break;
                }
                Log.d("RKMS_Injection&Switch", "1.0.5.0105--RecvMSG:send nack ok");
                // ETX 3 ends the answer; otherwise etx is reset and the loop reads the next frame.
                if (this.etx == (byte) 3) {
                    Log.d("RKMS_Injection&Switch", "1.0.5.0105--RecvMSG:done");
                    ret2 = 0;
                    break;
                }
                this.etx = (byte) 0;
            }
        }
        if (ret2 != 0) {
            Log.d("RKMS_Injection&Switch", "1.0.5.0105--SentRecvMSG:receive data fail!");
            this.sending = false;
            return (byte) 1;
        }
        this.sending = false;
        return (byte) 0;
    }

    @Override
    public void onSendOK() {
        Log.d("RKMS_Injection&Switch", "1.0.5.0105--Send Command OK");
        this.ackSignal.open();
    }

    @Override
    public void onReceive(byte[] data) {

        if (data != null && data.length != 0) {
            Log.d("RKMS_Injection&Switch", "1.0.5.0105--onReceive begin------bSend:" + this.sending);
            if (this.sending) {
                int i;
                String strTemp = "";
                int Buff_len = data.length;
                byte[] buff_mac = data;
                for (i = 0; i < Buff_len; i++) {
                    strTemp = new StringBuilder(String.valueOf(strTemp)).append(Integer.toHexString(buff_mac[i] & 255)).append(",").toString();
                    this.mDataQueue.increase(Byte.valueOf(buff_mac[i]));
                }
                Log.d("debug_11", new StringBuilder("recv:").append(strTemp).toString());
            }
        }
    }

    @Override
    public void onTimeout() {
        Log.d("RKMS_Injection&Switch", "1.0.5.0105--onTimeout----");
    }

    @Override
    public void onError(int errorCode, String message) {
        Log.d("RKMS_Injection&Switch", "1.0.5.0105--onError--code:" + Integer.toString(errorCode)+ message);
    }

    @Override
    public void onProgress(byte[] data) {
        Log.d("RKMS_Injection&Switch", "1.0.5.0105--onProgress---");
    }

    @Override
    public void onDownloadComplete() {
        Log.d("RKMS_Injection&Switch", "1.0.5.0105--onDownloadComplete");
        this.downloadOk = true;
        this.ackSignal.open();
    }

    @Override
    public void onDownloadError(int errorCode) {
        Log.d("RKMS_Injection&Switch", "1.0.5.0105--onDownloadError");
        this.downloadError = errorCode;
        this.ackSignal.open();
    }

    @Override
    public void onDownloadProgress(int position, int size) {
        Log.d("RKMS_Injection&Switch", "1.0.5.0105--onDownloadProgress");
    }
}
