/*
 * Runs a remote key injection session between a connected card reader, reached through a
 * CommunicationManagerBase and DataTransfer, and an RKMS server reached over a TCP socket.
 * InjectionJob drives the session in order: a handshake asks the reader for the server's ip and
 * port, and the socket is opened. Then comes a PEDI exchange, one or more PEDK rounds and a PEDV
 * exchange. Each exchange builds a bracketed tag list in sendBuffer from reader data, writes it to
 * the socket, and waits on readyCondition while a ResponseReader thread collects the reply into
 * recvData. It then hands the parsed fields back to the reader with 0x42 sub-commands. The steps
 * share sendBuffer, recvData, deviceRandom and the socket streams as instance fields, so they only
 * work in this order.
 */
package com.landicorp.rkmssrc;

import android.os.ConditionVariable;
import android.os.StrictMode;
import android.util.Log;

import com.landicorp.emv.comm.api.CommunicationCallBack;
import com.landicorp.emv.comm.api.CommunicationManagerBase;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class RKMSInjection {
	private static final String TAG = "RKMS_Injection&Switch";

	/**
	 * Opened by ResponseReader when a reply ending in ']' or a read error arrives. InjectionJob
	 * blocks on it for up to 120 s per exchange and closes it again in both outcomes, so the next
	 * exchange waits afresh.
	 */
	public ConditionVariable readyCondition;
	/**
	 * Cleared by each ResponseReader as it starts and set by closeSocket. It is volatile so the
	 * polling reader thread sees closeSocket's write and leaves its loop.
	 */
	public volatile boolean mStop = false;
	public Socket socket = null;
	public InputStream inputStream = null;
	public OutputStream outputStream = null;
	/**
	 * A single 10240-byte request buffer reused by every exchange. sendLength is the next free
	 * index, reset to 1 right after the leading '[' of each request.
	 */
	public byte[] sendBuffer = new byte[10240];
	public int sendLength = 0;
	/**
	 * The reply text built up by the reader thread. It is cleared before each reader starts, and
	 * getRecvField parses it once readyCondition opens.
	 */
	public String recvData = "";
	/**
	 * Holds the reader's random from the latest getDeviceRandom call. It is kept from building a
	 * request until that request's reply is hashed, and deviceRandomLength counts its valid bytes.
	 */
	public byte[] deviceRandom = new byte[10];
	public int deviceRandomLength = 0;
	public DataTransfer transfer = new DataTransfer();
	/**
	 * The addr passed to InjectionJob, sent as the DG field of the PEDI request.
	 */
	public String injectionInfo = "";
	public String ip = "";
	public int port = 0;
	/**
	 * The KN value of the latest PEDK reply. The PEDK loop runs again until it reads 0.
	 */
	public int remainingKeys = 0;
	public RKMSInjection()
	{
		readyCondition = new ConditionVariable();
	}
	public String GetIP(){
		return this.ip;
	}
	public int GetPort(){
		return this.port;
	}
	
	/**
	 * Polls instead of blocking: it reads only when available() is non-zero, so it can see mStop
	 * between checks. Each read of up to 3072 bytes is appended to recvData one char per byte.
	 */
	public class ResponseReader extends Thread {
		@Override
		public void run() {
			mStop = false;
			// The stream is read from the field once. If it is null at start, the loop never runs
			// and the waiting job times out after 120 s.
			InputStream in = inputStream;
			while (!mStop && in != null) {
				try {
					if (in.available() != 0) {
						byte[] buf = new byte[1024 * 3];
						int len = in.read(buf, 0, buf.length);
						Log.d(TAG, "1.0.6.0613--ReadfromRKMS:read from stream success1:"
										+ Integer.toString(len));
						if (len > 0) {
							StringBuilder strTemp = new StringBuilder();
							for (int i = 0; i < len; i++){
								strTemp.append((char)buf[i]);
							}
							recvData += strTemp.toString();
							Log.d(TAG, "1.0.6.0613--ReadfromRKMS:read from stream success2:"
											+ strTemp.toString());
							// Tests the last character of everything received so far. A reply
							// split over several reads therefore completes only when its closing
							// ']' arrives.
							if (recvData.charAt(recvData.length() - 1) == ']'){
								readyCondition.open();
								break;
							}
						}
					}
				} catch (IOException e) {
					Log.d(TAG, "1.0.6.0613--ReadfromRKMS:"+ e.getMessage());
					e.printStackTrace();
					// Opening the condition on a read error wakes the waiting job at once; it then
					// parses whatever fields did arrive and reports the first missing one.
					readyCondition.open();
					break;
				}
			}
		}
	}

	/**
	 * Runs the whole session on the calling thread and returns 0 on success, or else the code of
	 * the failing step. The codes are 67 for an empty addr, 1 for a missing or unconnected
	 * manager, 66 when the socket won't open, 69, 0x48 or 0x4A when writing the PEDI, PEDK or PEDV
	 * request fails, and 70 when a reply takes longer than 120 s. Other failures return the
	 * reader's status or a reply-check code. Every return hands mCallBack to a non-null manager,
	 * and every return after openSocket succeeds closes the socket.
	 */
	public byte InjectionJob(CommunicationManagerBase mManager, String addr, CommunicationCallBack mCallBack) {
		if ((null == addr) || (0 == addr.length())) {
			if (mManager != null) {
				mManager.setCallBack(mCallBack);
			}
			return (byte) 67;
		}
		byte retCode = 0;
		injectionInfo = addr;
		if (mManager == null || !mManager.isConnected()) {
			Log.d(TAG,"1.0.6.0613--InjectionJob:bluetooth is close;mManager == null");
			if (mManager != null) {
				mManager.setCallBack(mCallBack);
			}
			return (byte) 1;
		}
		// Every 0x42 command below goes through transfer, so it must get this manager before the
		// handshake is sent.
		transfer.mManager = mManager;
		byte[] sendCmd;
		List<Byte> sendResults;
		// 1.1 shake hand
		byte[] shakeData = new byte[2];
		// The handshake command is the two bytes 0x99 and 48 ('0'). EA_ShakeHand stores the server
		// ip and port in fields that openSocket reads next.
		shakeData[0] = (byte) 0x99;
		shakeData[1] = 48;
		sendCmd = shakeData;
		sendResults = new ArrayList<Byte>();
		retCode = EA_ShakeHand(sendCmd, sendCmd.length, sendResults);
		if (retCode != (byte) 0) {
			Log.d(TAG, "1.0.6.0613--InjectionJob:shake hand fail!");
			mManager.setCallBack(mCallBack);
			return retCode;
		} else {
			Log.d(TAG, "1.0.6.0613--InjectionJob:shake hand success!");
		}
		// 1.2 open socket
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads().detectDiskWrites().detectNetwork()
				.penaltyLog().build();
		// Replaces this thread's StrictMode policy with one whose only penalty is logging. Disk
		// and network use on this thread, such as the blocking socket calls below, is then
		// reported in the log.
		StrictMode.setThreadPolicy(policy);

		retCode = openSocket();
		if (retCode != (byte) 0) {
			Log.d(TAG,"1.0.6.0613--InjectionJob:InjectionJob:openSocket fail");
			mManager.setCallBack(mCallBack);
			return (byte) 66;
		}

		byte[] recvBuff = new byte[1024 * 2];
		byte[] tempBuffer = new byte[512];
		int[] retLen = new int[1];

		/************** (2) PEDI AO */
		sendBuffer[0] = '[';
		sendLength = 1;
		appendTlv("AO", "PEDI");
		appendTlv("VS", "2");
		// get algrithm

		byte Cmds[] = new byte[2];
		// Sub-command 0x0C returns a tag-length-value list. As with every 0x42 reply here, the
		// status sits at index 1 and the payload starts at index 2.
		Cmds[0] = 0x42;
		Cmds[1] = 0x0C;
		byte retStatus;
		sendResults = new ArrayList<Byte>();
		byte[] algBuffer = new byte[512];
		Log.d(TAG, "1.0.6.0613--EA_RKIGetAlgrithminfo begin--");
		retCode = transfer.SentRecvMSG(Cmds, Cmds.length, 10000, sendResults);
		if (retCode != (byte) 0) {
			Log.d(TAG,"1.0.6.0613--EA_RKIGetAlgrithminfo:sent command fail");
			retCode = 1;
		} else {
			retStatus = sendResults.get(1);
			if (retStatus == 0) {
				for (int i = 2; i < sendResults.size(); i++) {
					algBuffer[i] = sendResults.get(i);
				}
				// Afterwards recvBuff holds the TLV list from offset 0, and retLen[0] below is the
				// payload size minus the two header bytes.
				System.arraycopy(algBuffer, 2, recvBuff, 0, sendResults.size());
			}
			retCode = retStatus;
			retLen[0] = sendResults.size() - 2;
		}

		if (retCode == (byte) 0) {
			// RF&&CC
			byte AlgInfo = (byte) 0;
			boolean IsFind = false;
			// DG is appended only once the algorithm list has been read, so RG and RF always
			// follow it in the request.
			appendTlv("DG", injectionInfo);
			// 找RKMS 公钥，RKIAlgorithmInfo 分为tag，len，value
			for (int i = 0; i + 1 < retLen[0];) {
				byte tag = recvBuff[i++];
				byte len = recvBuff[i++];
				if (len > retLen[0]) {
					Log.d(TAG,"1.0.6.0613--PEDIS:TLV length error!");
					retCode = 1;
					break;
				}
				System.arraycopy(recvBuff, i, tempBuffer, 0, len);
				i += len;
				switch (tag) {
				case 1: // hashalg
					break;
				case 2:
					Log.d("", "");
					AlgInfo = tempBuffer[0]; // encalg
					if (AlgInfo == 0x31) {
						appendTlv("RG", "1");
					} else {
						appendTlv("RG", "0");
					}
					break;
				case 3:
					AlgInfo = tempBuffer[0]; // rkmskeyalg
					IsFind = true;
					if (AlgInfo == 0x31) {
						appendTlv("RF", "1");
					} else {
						appendTlv("RF", "0");
					}
					break;
				default:
					// An unknown tag, or any tag whose length byte is 0, reaches the len == 0
					// check below and stops the walk with -127.
					len = 0;
					break;
				}
				if (len == 0) {
					Log.d(TAG,"1.0.6.0613--PEDIS:TLV Tag error");
					retCode =  -127;
					break;
				}
			}
			if (retCode == (byte) 0) {
				// Tag 3 must have appeared in the list. Without it the job returns 0x82 before any
				// certificate is read.
				if (IsFind == true) {
					// 获取加密公钥
					retCode = getDeviceCert((byte) 0x31, recvBuff, retLen);
					if (retCode == (byte) 0) {
						appendTlv("CC", toHexString(recvBuff, retLen[0]));
						// 获取签名公钥
						retCode = getDeviceCert((byte) 0x30, recvBuff, retLen);
						if (retCode == (byte) 0) {
							appendTlv("CD", toHexString(recvBuff, retLen[0]));
							appendTlv("CE", "1");
							sendBuffer[sendLength++] = ']';
						} else {
							Log.d(TAG,"1.0.6.0613--PEDIS:EA_RKIGetDeviceCert sign cert error!");
						}
					} else {
						Log.d(TAG,"1.0.6.0613--PEDIS:EA_RKIGetDeviceCert encrypt cert error!");
					}
				} else {
					Log.d(TAG,"1.0.6.0613--PEDIS:do not have RKMS cert return method");
					retCode = (byte) 0x82;
				}
			}
		} else {
			Log.d(TAG,"1.0.6.0613--PEDIS:get Algrithm info fail!");
		}

		byte[] sTemp;
		int[] len;
		String strTemp;
		Thread readerThread;
		byte[] tr34Temp;
		byte[] tr34Block;

		if (retCode != (byte) 0) { // 错误返回
			closeSocket();
			Log.d(TAG,"1.0.6.0613--InjectionJob:get data from RP75X fail!");
			mManager.setCallBack(mCallBack);
			return retCode;
		} else {
			Log.d(TAG,"1.0.6.0613--InjectionJob:PEDIS:get data from RP75X success!");
			// Clearing recvData before the reader starts means the ']' check and the field lookups
			// see only this reply.
			recvData = "";
			// roll receive data
			readerThread = new Thread(new ResponseReader());
			readerThread.start();
			if (sendToRkms(sendBuffer, sendLength) != 0) {
				closeSocket();
				Log.d(TAG,
								"1.0.6.0613--InjectionJob:PEDIS send data to RKMS fail!");
				sendRetCode((byte) 1);
				mManager.setCallBack(mCallBack);
				return (byte) 69;
			} else {
				Log.d(TAG,
						"1.0.6.0613--InjectionJob:PEIDS send data to RKMS success!");
			}
			// wait for the RKMS response
			if (!readyCondition.block(1000 * 120)) {
				readyCondition.close();
				closeSocket();
				Log.d(TAG,"1.0.6.0613--PEDIS recv from RKMS:data error!");
				sendRetCode((byte) 1);
				mManager.setCallBack(mCallBack);
				return (byte) 70;
			} else {
				readyCondition.close();
				Log.d(TAG, "1.0.6.0613--InjectionJob:read data from RKMS success!recvlen:"
								+ Integer.toString(recvData.length()));
			}


			sTemp = new byte[1024 * 8];
			len = new int[1];
			strTemp="";
			//2
			strTemp = getRecvField("AO");
			if (strTemp.length() == 0) {
				Log.d(TAG,"1.0.6.0613--PEDIS2:can't get code id");
				sendRetCode( (byte) 71);
				retCode = (byte) 71;
			}
			else
			{
				if (strTemp.compareTo("PEDI") == 0) {
					//3
					strTemp = getRecvField("AN");
					if (strTemp.length() == 0) {
						sendRetCode((byte) 1);
						Log.d(TAG,"1.0.6.0613--PEDIS2:can not get answer code");
						retCode = 1;
					}
					else
					{
						// After an AN of Y, the reader gets status 0 first. It then gets the RKMS
						// CD certificate as type 0, the CC certificate as type 1, and the RD
						// random, in that order; the first failure stops the chain with its code.
						if (strTemp.compareTo("Y") == 0) {
							//4
							retCode = sendRetCode( (byte) 0);
							if (retCode != (byte) 0) {
								Log.d(TAG,"1.0.6.0613--PEDIS2:send retcode fail");
							} else {

								//5
								strTemp = getRecvField("CD");
								if (strTemp.length() == 0) {
									Log.d(TAG,"1.0.6.0613--PEDIS2:get RKMS(CD) sign cert fail");
									sendRetCode((byte) 0x30);
									retCode = 0x30;
								}
								else
								{
									// hexToBytes refills the 8192-byte sTemp from the start and
									// writes the decoded byte count into len[0], which sizes the
									// command that follows.
									hexToBytes(strTemp, sTemp, len);

									retCode = sendRkmsCert( (byte) 0,  (byte) 0, sTemp, len[0]);
									if (retCode != (byte) 0) {
										Log.d(TAG,"1.0.6.0613--PEDIS2:send RKMS(CD) sign cert fail");
									}
									else
									{
										//6
										strTemp = getRecvField("CC");
										if (strTemp.length() == 0) {
											retCode = (byte) 0x31;
											sendRetCode((byte) 0x31);
											Log.d(TAG,"1.0.6.0613--PEDIS2:can not get encrypt cert");
										} else {
											hexToBytes(strTemp, sTemp, len);
											retCode = sendRkmsCert((byte) 1,
													(byte) 0, sTemp, len[0]);
											if (retCode != (byte) 0) {
												Log.d(TAG,"1.0.6.0613--PEDIS2:sent RKMS cert fail");
											} else {

												strTemp = getRecvField("RD");//7
												if (strTemp.length() == 0) {
													sendRetCode((byte) 0x32);
													Log.d(TAG,"1.0.6.0613--PEDIS2:get random data fail");
													retCode = (byte) 0x32;
												} else {

													hexToBytes(strTemp, sTemp,len);
													retCode = sendRkmsRandom(sTemp,len[0]);

													if (retCode != (byte) 0 ) {
														Log.d(TAG,"1.0.6.0613--PEDIS2:send random data fail");
													}
												}
											}
										}
									}

								}
							}
						} else {
							Log.d(TAG,"1.0.6.0613--PEDIS2:answer code is wrong");
							// An answer of N returns 0x49, and any other answer returns 1; the
							// same code is sent to the reader.
							if (strTemp.compareTo("N") == 0) {
								sendRetCode((byte) 0x49);
								retCode = 0x49;
							} else {
								sendRetCode( (byte) 1);
								retCode = 1;
							}
						}
					}
				} else {
					Log.d(TAG,"1.0.6.0613--PEDIS2:it's not PEDI");
					// send return code 1
					sendRetCode((byte) 1);
					// A code id other than PEDI, such as ERRO with an AM field, is turned into a
					// result by mapErrorCode after the reader is told 1.
					retCode = mapErrorCode(strTemp);


				}
			}

			if (retCode != (byte) 0) {
				// close socket
				closeSocket();
				Log.d(TAG,"1.0.6.0613--InjectionJob:PEDIS2 operation fail!");
				mManager.setCallBack(mCallBack);
				return (byte) retCode;
			}
			else
			{
				Log.d(TAG,"1.0.6.0613--InjectionJob:PEDIS2 operation success!");
			}

		}
		
		// Each pass sends one PEDK request and handles its reply. The loop runs again while the
		// reply's KN is nonzero and leaves the method on any error.
		remainingKeys = 0;
		while (true) {

			// sign and encrypt
		// (3) PEDK
		sTemp = new byte[1024 * 2];
		len = new int[1];
		sendBuffer[0] = '[';
		sendLength = 1;
		appendTlv("AO", "PEDK");
		appendTlv("FC", "1");
		appendTlv("CE", "1");

		// add key number
		sendCmd = new byte[2];
		sendResults = new ArrayList<Byte>();
		// Sub-command 0x02 returns a two-byte key count that becomes the KN field.
		sendCmd[0] = 0x42;
		sendCmd[1] = 0x02;
		Log.d(TAG, "1.0.6.0613--EA_RKIGetKeyNum begin--");//11
		retCode = transfer.SentRecvMSG(sendCmd, sendCmd.length, 1000 * 10,sendResults);
		if (retCode != (byte) 0) {
			Log.d(TAG,"1.0.6.0613--EA_RKIGetKeyNum:get key num fail");
			retCode = 1;
		} else {
			retStatus = sendResults.get(1);
			if (retStatus == 0) {
				for (int i = 2; i < sendResults.size(); i++) {
					sTemp[i - 2] = sendResults.get(i);
				}
			}
			retCode = retStatus;
			len[0] = sendResults.size() - 2;
		}

		if (retCode != (byte) 0) {
			
			Log.d(TAG,"1.0.6.0613--PEDKS:get key num fail");
			
		} else {
			// Example: payload bytes 0x01 0x2C give 1*256 + 2*16 + 12 = 300, sent as "KN300;". The
			// nibble sum rebuilds the second byte as an unsigned 0 to 255.
			int KN = (int)sTemp[0] * 256;
			byte bTemp = sTemp[1];
			int num = ((bTemp>>4) &0x0f)*16;
			num +=(bTemp&0x0f);			
			String strTemp1;
			strTemp1 = Integer.toString(KN+num);
			appendTlv("KN", strTemp1);

			// The random is copied into deviceRandom because sTemp is overwritten by getSignData
			// next, and the reply handling below hashes this random.
			retCode = getDeviceRandom((byte) 0x04, sTemp, len);
			if (retCode != (byte) 0) {
				Log.d(TAG,"1.0.6.0613--PEDKS:get dev RD fail");				
			} else {
				deviceRandomLength = len[0];
				System.arraycopy(sTemp, 0, deviceRandom, 0 ,len[0]);  // store device random
				appendTlv("RD", toHexString(sTemp, len[0]));//15
				// Sign data for key type 0x02 is sent as KA. The request is closed with ']' only
				// when the key count, the random and the sign data were all read.
				retCode = getSignData((byte) 0x02, sTemp, len);
				if (retCode != (byte) 0) {
					Log.d(TAG,"1.0.6.0613--PEDKS:get sign data fail");
				} else {

					appendTlv("KA", toHexString(sTemp, len[0]));
					sendBuffer[sendLength++] = ']';
				}
			}
		}

			if (retCode != (byte) 0) {
				// close socket

				closeSocket();
				Log.d(TAG,"1.0.6.0613--InjectionJob:PEDKS:get data from RP75X fail!");
				mManager.setCallBack(mCallBack);
				return (byte) retCode;
			} else {
				Log.d(TAG,"1.0.6.0613--InjectionJob:PEDKS:get data from RP75X success!");

				// Same send-and-wait pattern as PEDI, with 0x48 for a write failure and 70 for a
				// timeout.
				recvData = "";
				// roll receive data
				readerThread = new Thread(new ResponseReader());
				readerThread.start();
				if (sendToRkms(sendBuffer, sendLength) != 0) {
					closeSocket();
					Log.d(TAG,
									"1.0.6.0613--InjectionJob:PEDKS send data to RKMS fail!");
					sendRetCode( (byte) 1);
					mManager.setCallBack(mCallBack);
					return (byte) 0x48;
				} else {
					Log.d(TAG,
							"1.0.6.0613--InjectionJob:PEDKS send data to RKMS success!");
				}
				// wait for the RKMS response

				if (!readyCondition.block(1000 * 120)) {
					readyCondition.close();
					closeSocket();
					Log.d(TAG,"1.0.6.0613--PEDKS recv from RKMS:data error!");
					
					sendRetCode((byte) 0x01);
					mManager.setCallBack(mCallBack);
					return (byte) 70;
				} else {
					readyCondition.close();
					Log.d(TAG,"1.0.6.0613--InjectionJob:read data from RKMS success!recvlen:"
									+ Integer.toString(recvData.length()));
				}
			}


		  byte[] recvTemp = new byte[8*1024];
		  tr34Temp = new byte[8*1024];
		  String strRemainLen;
		 
		// get code id
		strTemp = getRecvField("AO");
		if (strTemp.length() == 0) {
			Log.d(TAG, "1.0.6.0613--PEDKS2:AO[cannot get code id]");
			
			sendRetCode((byte) 0x47);
			retCode = 0x47;
		} else {
			if (strTemp.compareTo("PEDK") == 0) {
				// get remaining key num
				strRemainLen = getRecvField("KN");
				if (strRemainLen.length() == 0) {
					Log.d(TAG,"1.0.6.0613--PEDKS2:PEDK[code id error]");
					retCode = 0x33;
					sendRetCode( (byte) 0x33);
				} else {
					
					// remainingKeys is set before the answer is checked, so the loop test at the
					// end of this pass uses this reply's count.
					remainingKeys = Integer.parseInt(strRemainLen);
					Log.d(TAG,"1.0.6.0613--PEDKS2: RemainLen="+Integer.toString(remainingKeys));
					// The count fills the first two hashed bytes: 0 to 99 give [0, n], and
					// anything else gives [n/100, n%100]. For example, 250 gives [2, 50].
					if(remainingKeys>-1 && remainingKeys<100){
						tr34Temp[0] = (byte) 0;
						tr34Temp[1] = (byte)(remainingKeys & 0xff);
					}
					else{
						tr34Temp[0] = (byte)((remainingKeys/100) & 0xff);
						tr34Temp[1] = (byte)((remainingKeys%100) & 0xff);
					}
					// get answercode
					strTemp = getRecvField("AN");
					if (strTemp.length() == 0) {
						Log.d(TAG,"1.0.6.0613--PEDKS2:AN[cannot get answer code]");
						retCode = (byte) 0x38;

						sendRetCode((byte) 0x38);
					} else {
						if (strTemp.compareTo("Y") == 0) {
							// 3
							tr34Temp[2] = 0x59;
							retCode = sendRetCode( (byte) 0);
							if (retCode != (byte) 0) {
								Log.d(TAG,"1.0.6.0613--PEDKS2:sent return code fail");
							} else {

								strTemp = getRecvField("AP"); // get tr34block
								if (strTemp.length() == 0) {
									Log.d(TAG,"1.0.6.0613--PEDKS2:AP[cannot get tr34block]");
									retCode = 0x34;
									sendRetCode((byte) 0x34);
								} else {
									// record the AP temp
									String apString = "";
									// AP is kept as hex text because it is hashed together with KB
									// here and later sent on its own with sub-command 0x08.
									apString=apString+strTemp;

									strTemp = getRecvField("KB");
									if (strTemp.length() == 0) {
										Log.d(TAG,"1.0.6.0613--PEDKS2:KB[cannot get asn1kb]");
										retCode = 0x35;
										sendRetCode((byte) 0x35);
									} else {
										String kbString = strTemp;
										Log.d(TAG,"1.0.6.0613--PEDKS2:KB=" + kbString);

										// hash input: remaining key num, answer, AP+KB, device random, RKMS random, padding method
										hexToBytes(apString + kbString, recvTemp, len);
										int offset = 3 + len[0];
										// The fit is tested before copying but reported only after
										// RD is read. A block that is too long returns 0x35 ahead
										// of the missing-RD check.
										boolean blockFits = offset + deviceRandomLength < tr34Temp.length;
										if (blockFits) {
											System.arraycopy(recvTemp, 0, tr34Temp,3,len[0]);
											System.arraycopy(deviceRandom, 0, tr34Temp, offset,deviceRandomLength);
										}
										offset += deviceRandomLength;

										strTemp = getRecvField("RD"); // get RD blocks
										if (!blockFits) {
											Log.d(TAG,"1.0.6.0613--PEDKS2:AP/KB too long");
											sendRetCode((byte) 0x35);
											retCode = 0x35;
										} else if (strTemp.length() == 0) {
											Log.d(TAG,"1.0.6.0613--PEDKS2:RD[cannot not get padding method]");
											sendRetCode((byte) 0x32);
											retCode = 0x32;
										} else {

											hexToBytes(strTemp, recvTemp, len);

											// This second bound keeps the RKMS random plus the
											// closing byte inside tr34Temp. Only then is the
											// random handed to the reader with sendRkmsRandom.
											if (offset + len[0] >= tr34Temp.length) {
												Log.d(TAG,"1.0.6.0613--PEDKS2:RD too long");
												sendRetCode((byte) 0x32);
												retCode = 0x32;
											} else {
												retCode = sendRkmsRandom(recvTemp,len[0]);
											}
											if (retCode != (byte) 0) {
												Log.d(TAG,"1.0.6.0613--PEDKS2:sent RKMS Random fail");
											} else {

												System.arraycopy(recvTemp, 0, tr34Temp,offset, len[0]);
												offset += len[0];
												
												strTemp = getRecvField("CE"); // get CE
												if (strTemp.length() == 0) {
													Log.d(TAG,"1.0.6.0613--PEDKS2:CE[cannot get padding method]");
													sendRetCode((byte) 0x36);
													retCode = 0x36;
												} else {
													
													// Example: with 100 AP+KB bytes, an 8-byte device
													// random and an 8-byte RKMS random, offset is
													// 3+100+8+8 = 119. The closing byte goes to index
													// 119, and 120 bytes are hashed with method 0 and
													// type 3.
													tr34Temp[offset] = 0x01;

														retCode = hashData((byte) 0,(byte) 3,
																tr34Temp,offset + 1);
													
													if (retCode != (byte) 0) {
														Log.d(TAG,"1.0.6.0613--PEDKS2:sent HASH fail");
													} else {
														// get sign
														strTemp = getRecvField("KA");
														if (strTemp.length() == 0) {
															Log.d(TAG,"1.0.6.0613--PEDKS2:get sign data fail");
															sendRetCode((byte) 0x37);
															retCode = (byte) 0x37;
														} else {

															hexToBytes(strTemp, recvTemp,len);
															byte[] sign = new byte[len[0]];
															// The signature is copied into an array of exactly
															// len[0] bytes before startVerifySign sends it.
															System.arraycopy(recvTemp, 0, sign, 0,len[0]);

															retCode = startVerifySign(sign,len[0]);
															if (retCode == 0) {

																// Once the signature passes, the AP bytes go to the
																// reader with 0x42 0x08 and then, only on success,
																// the KB bytes with 0x42 0x09. Each step's result is
																// the status at index 1.
																hexToBytes(apString, recvTemp, len);
																tr34Block = new byte[len[0] + 256];

																Log.d(TAG, "1.0.6.0613--EA_RKISendEncTK begin--");
																List<Byte> results = new ArrayList<Byte>();
																tr34Block[0] = 0x42;
																tr34Block[1] = 0x08;
																System.arraycopy(
																		recvTemp,
																		0,
																		tr34Block,
																		2,
																		len[0]);

																retCode = transfer.SentRecvMSG(
																		tr34Block,
																		len[0] + 2,
																		1000 * 10,
																		results);
																if (retCode != (byte) 0) {
																	Log.d(TAG,"1.0.6.0613--EA_RKISendEncTK:sent command fail!");
																	retCode = 1;
																} else {
																	retCode = results.get(1);
																}
																

																if (retCode != (byte) 0) {
																	Log.d(TAG,"1.0.6.0613--PEDKS2:sent EncTK fail");
																	
																} else {
																	
																	hexToBytes(kbString, recvTemp,
																			len);
																	tr34Block = new byte[len[0] + 256];
												
																	Log.d(TAG, "1.0.6.0613--EA_RKISendEnckey begin--");
																	List<Byte> results2 = new ArrayList<Byte>();
																	tr34Block[0] = 0x42;
																	tr34Block[1] = 0x09;
																	System.arraycopy(recvTemp,0,tr34Block,2,len[0]);

																	retCode = transfer
																			.SentRecvMSG(
																					tr34Block,
																					len[0] + 2,
																					1000 * 10,
																					results2);
																	if (retCode != (byte) 0) {
																		Log.d(TAG,"1.0.6.0613--EA_RKISendEnckey:send enckey fail" );
																		
																		retCode = 1;
																	} else {
																		retCode = results2
																				.get(1);
																	}
																	
																	if (retCode != (byte) 0) {
																		Log.d(TAG,"1.0.6.0613--PEDKS2:sent Enckey fail");
																		
																	}
																}


															}
															else{
																Log.d(TAG,"1.0.6.0613--PEDKS2:KA[verifysign fail]");
															}
														}
													}
												}
											}
										}

									}
								}
							}
						} else {
							Log.d(TAG,"1.0.6.0613--PEDKS2:answer code is wrong");
							if (strTemp.compareTo("N") == 0) {
								sendRetCode((byte) 0x49); // CANCEL
								retCode = 0x49;
							} else {
								sendRetCode((byte) 1);
								retCode = 1;
							}
						}
					}
					
				}
			} else {
				Log.d(TAG,"1.0.6.0613--PEDKS2:PEDK[code id error]");
				// send return code 1
				sendRetCode((byte) 1);
				retCode = mapErrorCode(strTemp);
				
			}
		}

		if (retCode != (byte) 0) {
			// close socket
			closeSocket();
			Log.d(TAG,"1.0.6.0613--InjectionJob:PEDKS2:operation fail!");
			mManager.setCallBack(mCallBack);
			return retCode;
		} else {
			Log.d(TAG,"1.0.6.0613--InjectionJob:PEDKS2:operation success!");	
		}
		// A count of 0 ends the PEDK rounds, and the code goes on to PEDV; any other count starts
		// a new request.
		if(remainingKeys==0)
			break;
		}
		
		 
		 
		// 2.3 PEDV 
		sTemp = new byte[1024 * 2];
		len = new int[1];
		// The PEDV request is "[AOPEDV;CE1;RD<hex>;KV<hex>;KA<hex>;]". KA is sign data for key
		// type 0x04, and a fresh device random replaces the one from PEDK.
		sendBuffer[0] = '[';
		sendLength = 1;
		appendTlv("AO", "PEDV");	
		appendTlv("CE", "1");
		retCode = getDeviceRandom((byte) 0x04, sTemp, len);
		if (retCode != (byte) 0) {
			Log.d(TAG,"1.0.6.0613--PEDVS:get dev RD fail");
		} else {
			deviceRandomLength = len[0];
			System.arraycopy(sTemp, 0, deviceRandom, 0 ,len[0]);
			appendTlv("RD", toHexString(sTemp, len[0]));

			sendCmd = new byte[2];
			sendResults = new ArrayList<Byte>();
			sendCmd[0] = 0x42;
			// Sub-command 0x0D's payload is sent unchanged as hex in the KV field.
			sendCmd[1] = 0x0D;
			Log.d(TAG, "1.0.6.0613--EA_RKIGetKV begin--");
			retCode = transfer.SentRecvMSG(sendCmd, sendCmd.length, 1000 * 10, sendResults);
			if (retCode != (byte) 0) {
				Log.d(TAG,"1.0.6.0613--EA_RKIGetKV:get kv fail");
				retCode = 1;
			} else {
				retStatus = sendResults.get(1);
				if (retStatus == 0) {
					for (int i = 2; i < sendResults.size(); i++) {
						sTemp[i - 2] = sendResults.get(i);
					}
				}
				retCode = retStatus;
				len[0] = sendResults.size() - 2;
			}
			
			if (retCode != (byte) 0) {
				Log.d(TAG,"1.0.6.0613--PEDVS:get KV fail!");
			} else {
				appendTlv("KV", toHexString(sTemp, len[0]));
				
				retCode = getSignData((byte) 0x04, sTemp, len);
				if (retCode != (byte) 0) {
					Log.d(TAG,"1.0.6.0613--PEDVS:get sign data fail");
				} else {

					appendTlv("KA", toHexString(sTemp, len[0]));
					sendBuffer[sendLength++] = ']';
				}
			}
		}
		if (retCode != (byte) 0) {
			closeSocket();
			Log.d(TAG,"1.0.6.0613--InjectionJob:PEDVS:get data from RP75X fail!");
			mManager.setCallBack(mCallBack);
			return retCode;
		} else {
			Log.d(TAG,"1.0.6.0613--InjectionJob:PEDV:get data from RP75X success!");
			recvData = "";
			// roll receive data
			readerThread = new Thread(new ResponseReader());
			readerThread.start();
			if (sendToRkms(sendBuffer, sendLength) != 0) {
				closeSocket();
				Log.d(TAG,
								"1.0.6.0613--InjectionJob:PEDVS send data to RKMS fail!");
				sendRetCode( (byte) 1);
				mManager.setCallBack(mCallBack);
				return (byte) 0x4A;
			} else {
				Log.d(TAG,"1.0.6.0613--InjectionJob:PEDVS send data to RKMS success!");
			}

			// wait for the RKMS response

			if (!readyCondition.block(1000 * 120)) {
				readyCondition.close();
				closeSocket();
				Log.d(TAG,"1.0.6.0613--PEDVS recv from RKMS:data error!");
				sendRetCode( (byte) 1);
				mManager.setCallBack(mCallBack);
				return (byte) 70;
			} else {
				readyCondition.close();
				Log.d(TAG,"1.0.6.0613--InjectionJob:read data from RKMS success!recvlen:"
								+ Integer.toString(recvData.length()));
			}
			sTemp = new byte[1024 * 2];
			tr34Temp = new byte[1024];
			len = new int[1];
			// The PEDV reply needs AO equal to PEDV and carries its answer in BB instead of AN.
			// Missing fields map to 0x47 and 0x39.
			strTemp = getRecvField("AO");
			if (strTemp.length() == 0) {// can't get code id
				sendRetCode((byte) 0x47);
				retCode = 0x47;
				Log.d(TAG,"1.0.6.0613--PEDVS2:cannot get code id");
			} else {
				if (strTemp.compareTo("PEDV") != 0) {
					Log.d(TAG,"1.0.6.0613--PEDVS2:cod id is not PEDV");
					sendRetCode((byte) 1);
					retCode = mapErrorCode(strTemp);
					
				} else {
					// get answercode
					strTemp = getRecvField("BB");
					if (strTemp.length() == 0) {
						Log.d(TAG,"1.0.6.0613--PEDVS2:cannot get return code" );
						
						sendRetCode((byte) 0x39);
						retCode = 0x39;
					} else {
						if (strTemp.compareTo("Y") == 0) {
							// Here the hashed block is 'Y', the PEDV device random, the RKMS
							// random, then 0x01. With 8-byte randoms that is 1+8+8+1 = 18 bytes,
							// hashed with method 0 and type 5.
							tr34Temp[0] = 0x59;
							retCode = sendRetCode((byte) 0);
							if (retCode != (byte) 0) {
								Log.d(TAG,"1.0.6.0613--PEDVS2:send return code fail");
								
							} else {

								System.arraycopy(deviceRandom, 0, tr34Temp, 1 ,deviceRandomLength);
								
								strTemp = getRecvField("RD"); // get RD blocks
								if (strTemp.length() == 0) {
									Log.d(TAG,
											"1.0.6.0613--PEDVS2:get RKMS RD fail");
									sendRetCode((byte) 0x32);
									retCode = 0x32;
								} else {

									hexToBytes(strTemp, sTemp, len);
									// The bound leaves room for the closing 0x01 written below. A
									// random that is too long returns 0x32 before CE is checked.
									boolean rdFits = 1 + deviceRandomLength + len[0] < tr34Temp.length;
									if (rdFits) {
										System.arraycopy(sTemp, 0, tr34Temp,1
												+ deviceRandomLength,
												len[0]);//RD_RKMS
									}
									
									strTemp = getRecvField("CE"); // get CE
									if (!rdFits) {
										Log.d(TAG,
												"1.0.6.0613--PEDVS2:RKMS RD too long");
										sendRetCode((byte) 0x32);
										retCode = 0x32;
									} else if (strTemp.length() == 0) {
										Log.d(TAG,
												"1.0.6.0613--PEDVS2:CE[cannot get padding method]");
										sendRetCode((byte) 0x36);
										retCode = 0x36;
									} else {

										tr34Temp[1 + deviceRandomLength
												+ len[0]] = 0x01;
										
										retCode = hashData((byte) 0,
												(byte) 5,
												tr34Temp, 1
														+ deviceRandomLength
														+ len[0] + 1);
										
										if (retCode != (byte) 0) {
											Log.d(TAG,
															"1.0.6.0613--PEDVS2:send RKIHashData fail");
										} else {
											// get sign

											strTemp = getRecvField("KA");
											if (strTemp.length() == 0) {
												Log.d(TAG,
														"1.0.6.0613--PEDVS2:get sign data fail");
												sendRetCode((byte) 0x37);
												retCode = 0x37;
											} else {

												hexToBytes(strTemp, sTemp,
														len);

												retCode = startVerifySign(sTemp,len[0]);
												if (retCode != (byte) 0) {
													Log.d(TAG,
															"1.0.6.0613--PEDVS2:sent VerifySign fail");
												} else {
													
													// After the signature checks out, the command 0x42
													// 0x0F 0x00 is sent, and its status is the job's
													// final result.
													List<Byte> results = new ArrayList<Byte>();
													tr34Block = new byte[3];
													tr34Block[0] = 0x42;
													tr34Block[1] = 0x0F;
													tr34Block[2] = 0x00;

													retCode = transfer.SentRecvMSG(tr34Block, 3,10000, results);

													if (retCode != (byte) 0) {
														Log.d(TAG,"1.0.6.0613--EA_RKICompleteInject:send CompleteInject command fail");
														retCode = 1;
													} else {
														retCode = results.get(1);
													}
													
													if (retCode != (byte) 0) {
														Log.d(TAG,
																"1.0.6.0613--PEDVS2:send CompleteInject command fail");
														
													} 
												}
											}
										}
									}
								}
							}
						} else {
							Log.d(TAG,"1.0.6.0613--PEDVS2:answer code is error!");
							if (strTemp.compareTo("N") == 0) {
								retCode = 0x49;// CANCEL
								sendRetCode((byte) 0x49);
							} else {
								retCode = 1;
								sendRetCode((byte) 1);
							}
						}
					}
					
				}
			}
		}

		if (retCode != (byte) 0) {
			closeSocket();
			Log.d(TAG,"1.0.6.0613--InjectionJob:PEDVS2:send data to RP75X fail!");
			mManager.setCallBack(mCallBack);
			return (byte) retCode;
		} else {
			Log.d(TAG,"1.0.6.0613--InjectionJob:PEDVS2:send data to RP75X success!");
			// On success the socket is closed as well, so every run ends with no socket open.
			closeSocket();
			mManager.setCallBack(mCallBack);
			return 0;
		}
	}

	// The reader answers with "ip;port" of the RKMS server
	private byte EA_ShakeHand(byte[] sendCmd, int length, List<Byte> sendResults) {
		Log.d(TAG, "1.0.6.0613--shake hand begin--");
		if (transfer.SentRecvMSG(sendCmd, length, 10000, sendResults) != 0) {
			Log.d(TAG, "1.0.6.0613--EA_ShakeHandhand:shake cmd sent fail");
			return 1;
		}
		// Both a transport failure and a nonzero status byte at index 1 return 1, and ip and port
		// then keep their old values.
		if (sendResults.get(1).byteValue() != 0) {
			Log.d(TAG, "1.0.6.0613--EA_ShakeHandhand:hand shake fail!");
			return 1;
		}
		String strTemp = "";
		for (int i = 2; i < sendResults.size(); i++) {
			// Each payload byte from index 2 becomes one char of the "ip;port" text.
			strTemp = strTemp + (char) sendResults.get(i).byteValue();
		}
		// The text is split at the first ';'. The part before it becomes ip, and the part after it
		// is parsed as port; both are read by openSocket.
		int separator = strTemp.indexOf(";");
		ip = strTemp.substring(0, separator);
		String strPort = strTemp.substring(separator + 1, strTemp.length());
		port = Integer.parseInt(strPort);
		// CR and LF are stripped only in the logged copy; the stored ip and port text keep them.
		Log.d(TAG, "1.0.6.0613IP=" + ip.replaceAll("[\r\n]", "") + "  Port="
				+ strPort.replaceAll("[\r\n]", ""));
		return 0;
	}

	/**
	 * Resolves ip, connects to port and keeps the socket and both streams in fields for
	 * sendToRkms, ResponseReader and closeSocket. Returns 0, or 1 on an unknown host or any
	 * IOException.
	 */
	private byte openSocket() {
		try {
			InetAddress serverAddr = InetAddress.getByName(ip);
			socket = new Socket(serverAddr, port);
			Log.d(TAG, "1.0.6.0613--openSocket:socket open success");
			outputStream = socket.getOutputStream();
			Log.d(TAG, "1.0.6.0613--openSocket:get outputstream success");
			inputStream = socket.getInputStream();
			Log.d(TAG, "1.0.6.0613--openSocket:get inputstream success");
			return 0;
		} catch (UnknownHostException e) {
			Log.d(TAG, "1.0.6.0613--openSocket:error!");
			e.printStackTrace();
			return 1;
		} catch (IOException e) {
			Log.d(TAG, "1.0.6.0613--openSocket IOException:" + e.getMessage());
			e.printStackTrace();
			return 1;
		}
	}

	public final void closeSocket() {
		try {
			// mStop is set first so a running ResponseReader leaves its loop. If any close throws,
			// the remaining closes and the field resets are skipped and only a log line is
			// written.
			mStop = true;
			inputStream.close();
			outputStream.close();
			socket.close();
			socket = null;
			inputStream = null;
			outputStream = null;
			Log.d(TAG,"1.0.6.0613--colseSocket:close socket success");
		} catch (IOException e) {
			Log.d(TAG,"1.0.6.0613--colseSocket:close socket fail"+e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Sends 0x42 0x00 followed by len signature bytes. A transport failure and a nonzero reader
	 * status both come back as 1, and 0 only on success.
	 */
	public final byte startVerifySign(byte[] sign, int len) {
		byte retCode = 0;
		byte[] sendCmd;
		List<Byte> sendResults;

		sendCmd = new byte[len + 256];
		Log.d(TAG, "1.0.6.0613--EA_RKIStartVerifySign begin--");
		sendResults = new ArrayList<Byte>();

		sendCmd[0] = 0x42;
		sendCmd[1] = 0x00;
		System.arraycopy(sign, 0, sendCmd, 2, len);
		retCode = transfer.SentRecvMSG(sendCmd, len + 2, 1000 * 10, sendResults);
		if (retCode != (byte) 0) {
			Log.d(TAG,"1.0.6.0613--EA_RKIStartVerifySign:sent command fail");
			return (byte) 1;
		}
		retCode = sendResults.get(1);
		if (retCode != (byte) 0) {
			Log.d(TAG,"1.0.6.0613--EA_RKIStartVerifySign:verifysign fail!");
			return (byte) 1;
		}
		return 0;
	}

	/**
	 * Writes two uppercase hex digits per byte for the first len bytes, high nibble first; {0x0F,
	 * 0xA3} gives "0FA3". Masking after the shift handles negative bytes: (byte)0xA3 >> 4 is -6,
	 * and -6 & 0x0f is 10, giving 'A'.
	 */
	public final String toHexString(byte[] buffer, int len) {
		String strTemp = "";
		for (int i = 0; i < len; i++) {
			byte bTemp = buffer[i];
			int iTemp = (bTemp >> 4) & 0x0f;
			switch (iTemp) {
			case 0:
				strTemp = strTemp + '0';
				break;
			case 1:
				strTemp = strTemp + '1';
				break;
			case 2:
				strTemp = strTemp + '2';
				break;
			case 3:
				strTemp = strTemp + '3';
				break;
			case 4:
				strTemp = strTemp + '4';
				break;
			case 5:
				strTemp = strTemp + '5';
				break;
			case 6:
				strTemp = strTemp + '6';
				break;
			case 7:
				strTemp = strTemp + '7';
				break;
			case 8:
				strTemp = strTemp + '8';
				break;
			case 9:
				strTemp = strTemp + '9';
				break;
			case 10:
				strTemp = strTemp + 'A';
				break;
			case 11:
				strTemp = strTemp + 'B';
				break;
			case 12:
				strTemp = strTemp + 'C';
				break;
			case 13:
				strTemp = strTemp + 'D';
				break;
			case 14:
				strTemp = strTemp + 'E';
				break;
			case 15:
				strTemp = strTemp + 'F';
				break;
			}
			iTemp = bTemp & 0x0f;
			switch (iTemp) {
			case 0:
				strTemp = strTemp + '0';
				break;
			case 1:
				strTemp = strTemp + '1';
				break;
			case 2:
				strTemp = strTemp + '2';
				break;
			case 3:
				strTemp = strTemp + '3';
				break;
			case 4:
				strTemp = strTemp + '4';
				break;
			case 5:
				strTemp = strTemp + '5';
				break;
			case 6:
				strTemp = strTemp + '6';
				break;
			case 7:
				strTemp = strTemp + '7';
				break;
			case 8:
				strTemp = strTemp + '8';
				break;
			case 9:
				strTemp = strTemp + '9';
				break;
			case 10:
				strTemp = strTemp + 'A';
				break;
			case 11:
				strTemp = strTemp + 'B';
				break;
			case 12:
				strTemp = strTemp + 'C';
				break;
			case 13:
				strTemp = strTemp + 'D';
				break;
			case 14:
				strTemp = strTemp + 'E';
				break;
			case 15:
				strTemp = strTemp + 'F';
				break;
			}
		}
		return strTemp;
	}

	/**
	 * Sends 0x42 0x07 with keyType. On status 0 it copies the payload into addr from index 0.
	 * len[0] gets the payload size whenever the transport succeeds, and a transport failure
	 * returns 1 with len untouched.
	 */
	public final byte getSignData(byte keyType, byte[] addr, int[] len) {
		byte retCode = 0;
		List<Byte> sendResults;
		byte[] sendCmd;
		sendCmd = new byte[3];
		Log.d(TAG, "1.0.6.0613--EA_RKIGetSignData begin--");
		sendResults = new ArrayList<Byte>();
		sendCmd[0] = 0x42;
		sendCmd[1] = 0x07;
		sendCmd[2] = keyType;

		retCode = transfer.SentRecvMSG(sendCmd, sendCmd.length, 1000 * 10,
				sendResults);
		if (retCode != (byte) 0) {
			Log.d(TAG,"1.0.6.0613--EA_RKIGetSignData:get sign data fail");
			return 1;
		}
		retCode = sendResults.get(1); // return code
		if (retCode == 0) {
			for (int i = 2; i < sendResults.size(); i++) {
				addr[i - 2] = sendResults.get(i);
			}
		}
		len[0] = sendResults.size() - 2;
		return retCode;
	}

	/**
	 * Sends 0x42 0x0B followed by lenth random bytes. Returns 1 on a transport failure, otherwise
	 * the reader's status byte.
	 */
	public final byte sendRkmsRandom(byte[] addr, int lenth) {
		byte retCode = 0;
		List<Byte> sendResults;
		byte cmdID = 0x42;
		byte subCMDID = 0x0B;
		byte[] sendCmd;
		sendCmd = new byte[lenth + 256];
		Log.d(TAG, "1.0.6.0613--EA_RKISendRKMSRandom begin--");
		sendResults = new ArrayList<Byte>();
		sendCmd[0] = cmdID;
		sendCmd[1] = subCMDID;
		System.arraycopy(addr, 0, sendCmd, 2, lenth);
		retCode = transfer.SentRecvMSG(sendCmd, lenth + 2, 1000 * 10,
				sendResults);
		if (retCode != (byte) 0) {
			Log.d(TAG,"1.0.6.0613--EA_RKISendRKMSRandom:sent RD-RKMS fail");
			retCode = 1;
		} else
			retCode = sendResults.get(1);
		return retCode;
	}

	/**
	 * Sends 0x42 0x04, encryptionType and number, then len certificate bytes, len+4 in all.
	 * InjectionJob passes (0, 0) for the CD certificate and (1, 0) for the CC one.
	 */
	public final byte sendRkmsCert(byte encryptionType,
			byte number, byte[] cert, int len) {
		byte retCode = 0;
		List<Byte> sendResults;
		byte cmdID = 0x42;
		byte subCMDID = 0x04;
		byte[] sendCmd;

		sendCmd = new byte[len + 256];
		Log.d(TAG, "1.0.6.0613--EA_RKISendRKMSCert begin--");
		sendResults = new ArrayList<Byte>();

		sendCmd[0] = cmdID;
		sendCmd[1] = subCMDID;
		sendCmd[2] = encryptionType;
		sendCmd[3] = number;

		System.arraycopy(cert, 0, sendCmd, 4, len);

		retCode = transfer.SentRecvMSG(sendCmd, len + 4, 1000 * 10,
				sendResults);
		if (retCode != (byte) 0) {
			Log.d(TAG,"1.0.6.0613--EA_RKISendRKMSCert: sent RKMS cert fail!");
			retCode = 1;
		} else
			retCode = sendResults.get(1);
		return retCode;
	}

	/**
	 * Writes len bytes in chunks of at most 4096, flushing after each. For example, 10000 bytes go
	 * out as 4096, 4096 and 1808. It stops at the first IOException and returns 1, and a len of 0
	 * writes nothing and returns 0.
	 */
	public final byte sendToRkms(byte[] buffer, int len) {
		int iPtr = 0;
		int iLength;
		byte retCode = (byte) 0;
		final int MAX_LEN = 1024 * 4;
		while (len != 0) {
			byte[] sTemp = new byte[MAX_LEN];
			if (len > MAX_LEN) {
				iLength = MAX_LEN;
			} else {
				iLength = len;
			}
			System.arraycopy(buffer, iPtr, sTemp, 0, iLength);
			String test = new String(sTemp);
			try {
				outputStream.write(sTemp, 0, iLength);
				Log.d(TAG,"1.0.6.0613--Send2RKMS:write data to stream success:"
								+ test);
				outputStream.flush();
				Log.d(TAG, "1.0.6.0613--Send2RKMS:flush stream success");
			} catch (IOException e) {
				Log.d(TAG,"1.0.6.0613--Send2RKMS:an error occurs while writing to this stream");
				Log.d(TAG,"1.0.6.0613--Send2RKMS:"+e.getMessage());
				e.printStackTrace();
				retCode = 1;
				break;
			}
			iPtr += iLength;
			len -= iLength;
		}
		return retCode;
	}

	/**
	 * Sends 0x42 0x03 with keyType. On status 0 the certificate bytes land in addr from index 0,
	 * and len[0] gets the payload size. A transport failure returns 1.
	 */
	public final byte getDeviceCert(byte keyType, byte[] addr, int[] len) {
		byte retCode = 0;
		List<Byte> sendResults;
		byte cmdID = 0x42;
		byte subCMDID = 0x03;
		byte[] sendCmd;

		sendCmd = new byte[3];
		Log.d(TAG, "1.0.6.0613--EA_RKIGetDeviceCert begin--");
		sendResults = new ArrayList<Byte>();
		sendCmd[0] = cmdID;
		sendCmd[1] = subCMDID;
		sendCmd[2] = keyType;

		retCode = transfer.SentRecvMSG(sendCmd, sendCmd.length, 10000,
				sendResults);
		
		if (retCode != (byte) 0) {
			Log.d(TAG,"1.0.6.0613--EA_RKIGetDeviceCert:devicecert fail");
			retCode = 1;
		} else {
			retCode = sendResults.get(1); // retcode
			if (retCode == 0) {
				for (int i = 2; i < sendResults.size(); i++) {
					addr[i - 2] = sendResults.get(i);
				}
			}
			len[0] = sendResults.size() - 2;
		}
		return retCode;
	}

	/**
	 * Sends 0x42 0x06 with keyType and follows the same output rules as getDeviceCert.
	 * InjectionJob always passes 0x04.
	 */
	public final byte getDeviceRandom(byte keyType, byte[] addr, int[] len) {
		byte retCode = 0;
		List<Byte> sendResults;
		byte cmdID = 0x42;
		byte subCMDID = 0x06;
		byte[] sendCmd;
		sendCmd = new byte[3];
		Log.d(TAG, "1.0.6.0613--EA_RKIGetDeviceRandom begin--");
		sendResults = new ArrayList<Byte>();
		sendCmd[0] = cmdID;
		sendCmd[1] = subCMDID;
		sendCmd[2] = keyType;

		retCode = transfer.SentRecvMSG(sendCmd, sendCmd.length, 1000 * 10, sendResults);
		if (retCode != (byte) 0) {
			Log.d(TAG,"1.0.6.0613--EA_RKIGetDeviceRandom:get device random fail!");
			retCode = 1;
		} else {
			retCode = sendResults.get(1); // retcode
			if (retCode == (byte) 0) {
				for (int i = 2; i < sendResults.size(); i++) {
					addr[i - 2] = sendResults.get(i);
				}
			}
			len[0] = sendResults.size() - 2;
		}
		return retCode;
	}

	/**
	 * Reports a result code to the reader with 0x42 0x0A. Returns 1 on a transport failure,
	 * otherwise the reader's status; InjectionJob checks it only when reporting 0.
	 */
	public final byte sendRetCode(byte retCode) {
		byte[] sendCmd;
		List<Byte> sendResults;
		byte cmdID;
		byte subCMDID;
		byte status = 0;
		sendResults = new ArrayList<Byte>();
		cmdID = 0x42;
		subCMDID = 0x0A;
		sendCmd = new byte[3];
		Log.d(TAG, "1.0.6.0613--EA_RKISendRetCode begin--");
		sendCmd[0] = cmdID;
		sendCmd[1] = subCMDID;
		sendCmd[2] = retCode;

		status = transfer.SentRecvMSG(sendCmd, sendCmd.length, 1000 * 10,
				sendResults);
		if (status != (byte) 0) {
			Log.d(TAG,"1.0.6.0613--EA_RKISendRetCode:sent return code fail");
			return 1;
		}
		status = sendResults.get(1); // EA_RKISendRetCodeResponse[return status]
		if (status == (byte) 0) {
			Log.d(TAG, "1.0.6.0613--EA_RKISendRetCode:done");
		}
		return status;
	}

	public final byte mapErrorCode(String strTemp) {
	 
	    // Only a code id of ERRO is mapped. Its AM value is matched to 0x50 through 0x74 in the
	    // listed order, so "08" gives 0x55 and "82" gives 0x74. A missing or unlisted AM, or any
	    // other code id, gives 1.
	    byte retCode = 1;
	    String strTemp2;
	    if (strTemp.compareTo("ERRO") == 0) {
	    	strTemp2 = getRecvField("AM");
	    	if(strTemp2.compareTo("01")==0)
	    		retCode = (byte)0x50;
	    	else if(strTemp2.compareTo("02")==0)
	    		retCode = (byte)0x51;
	    	else if(strTemp2.compareTo("03")==0)
	    		retCode = (byte)0x52;
	    	else if(strTemp2.compareTo("04")==0)
	    		retCode = (byte)0x53;
	    	else if(strTemp2.compareTo("06")==0)
	    		retCode = (byte)0x54;
	    	else if(strTemp2.compareTo("08")==0)
	    		retCode = (byte)0x55;
	    	else if(strTemp2.compareTo("09")==0)
	    		retCode = (byte)0x56;
	    	else if(strTemp2.compareTo("13")==0)
	    		retCode = (byte)0x57;
	    	else if(strTemp2.compareTo("14")==0)
	    		retCode = (byte)0x58;
	    	else if(strTemp2.compareTo("19")==0)
	    		retCode = (byte)0x59;
	    	else if(strTemp2.compareTo("34")==0)
	    		retCode = (byte)0x5A;
	    	else if(strTemp2.compareTo("48")==0)
	    		retCode = (byte)0x5B;
	    	else if(strTemp2.compareTo("52")==0)
	    		retCode = (byte)0x5C;
	    	else if(strTemp2.compareTo("57")==0)
	    		retCode = (byte)0x5D;
	    	else if(strTemp2.compareTo("58")==0)
	    		retCode = (byte)0x5E;
	    	else if(strTemp2.compareTo("59")==0)
	    		retCode = (byte)0x5F;
	    	else if(strTemp2.compareTo("60")==0)
	    		retCode = (byte)0x60;
	    	else if(strTemp2.compareTo("61")==0)
	    		retCode = (byte)0x61;
	    	else if(strTemp2.compareTo("62")==0)
	    		retCode = (byte)0x62;
	    	else if(strTemp2.compareTo("63")==0)
	    		retCode = (byte)0x63;
	    	else if(strTemp2.compareTo("65")==0)
	    		retCode = (byte)0x64;
	    	else if(strTemp2.compareTo("66")==0)
	    		retCode = (byte)0x65;
	    	else if(strTemp2.compareTo("67")==0)
	    		retCode = (byte)0x66;
	    	else if(strTemp2.compareTo("68")==0)
	    		retCode = (byte)0x67;
	    	else if(strTemp2.compareTo("70")==0)
	    		retCode = (byte)0x68;
	    	else if(strTemp2.compareTo("71")==0)
	    		retCode = (byte)0x69;
	    	else if(strTemp2.compareTo("72")==0)
	    		retCode = (byte)0x6A;
	    	else if(strTemp2.compareTo("73")==0)
	    		retCode = (byte)0x6B;
	    	else if(strTemp2.compareTo("74")==0)
	    		retCode = (byte)0x6C;
	    	else if(strTemp2.compareTo("75")==0)
	    		retCode = (byte)0x6D;
	    	else if(strTemp2.compareTo("76")==0)
	    		retCode = (byte)0x6E;
	    	else if(strTemp2.compareTo("77")==0)
	    		retCode = (byte)0x6F;
	    	else if(strTemp2.compareTo("78")==0)
	    		retCode = (byte)0x70;
	    	else if(strTemp2.compareTo("79")==0)
	    		retCode = (byte)0x71;
	    	else if(strTemp2.compareTo("80")==0)
	    		retCode = (byte)0x72;
	    	else if(strTemp2.compareTo("81")==0)
	    		retCode = (byte)0x73;
	    	else if(strTemp2.compareTo("82")==0)
	    		retCode = (byte)0x74;
	    }
	    return retCode;
	    		

	}

	/**
	 * Sends 0x42 0x01, encryMethod and encryType, then len data bytes, len+4 in all. Returns 1 on
	 * a transport failure, otherwise the reader's status.
	 */
	public final byte hashData(byte encryMethod, byte encryType, byte[] addr, int len) {
		byte retCode = 0;
		byte[] sendCmd;
		List<Byte> sendResults;
		byte cmdID;
		byte subCMDID;
		cmdID = 0x42;
		subCMDID = 0x01;
		Log.d(TAG, "1.0.6.0613--EA_RKIHashData begin--");
		sendResults = new ArrayList<Byte>();

		sendCmd = new byte[len + 256];
		sendCmd[0] = cmdID;
		sendCmd[1] = subCMDID;
		sendCmd[2] = encryMethod;
		sendCmd[3] = encryType;
		System.arraycopy(addr, 0, sendCmd, 4, len);

		retCode = transfer.SentRecvMSG(sendCmd, len + 4, 1000 * 10, sendResults);
		if (retCode != (byte) 0) {
			Log.d(TAG,"1.0.6.0613--EA_RKIHashData: sent hash fail!");
			retCode = 1;
		} else {
			retCode = sendResults.get(1);
		}
		return retCode;
	}

	/**
	 * Decodes pairs of uppercase hex digits into desAddr from index 0 and stores the byte count in
	 * os[0]; "0FA3" gives 0x0F, 0xA3 and a count of 2. It stops once desAddr is full. An odd final
	 * digit sets a high nibble but is not counted, so "ABC" yields a count of 1.
	 */
	public final void hexToBytes(String strSource, byte[] desAddr, int[] os) {
		int iPtr = 0;
		for (int i = 0; i < strSource.length(); i++) {
			if (iPtr >= desAddr.length) {
				break;
			}
			char ch = strSource.charAt(i);
			switch (ch) {
			case '0':
				desAddr[iPtr] = 0x00;
				break;
			case '1':
				desAddr[iPtr] = (byte) 0x10;
				break;
			case '2':
				desAddr[iPtr] = (byte) 0x20;
				break;
			case '3':
				desAddr[iPtr] = (byte) 0x30;
				break;
			case '4':
				desAddr[iPtr] = (byte) 0x40;
				break;
			case '5':
				desAddr[iPtr] = (byte) 0x50;
				break;
			case '6':
				desAddr[iPtr] = (byte) 0x60;
				break;
			case '7':
				desAddr[iPtr] = (byte) 0x70;
				break;
			case '8':
				desAddr[iPtr] = (byte) 0x80;
				break;
			case '9':
				desAddr[iPtr] = (byte) 0x90;
				break;
			case 'A':
				desAddr[iPtr] = (byte) 0xA0;
				break;
			case 'B':
				desAddr[iPtr] = (byte) 0xB0;
				break;
			case 'C':
				desAddr[iPtr] = (byte) 0xC0;
				break;
			case 'D':
				desAddr[iPtr] = (byte) 0xD0;
				break;
			case 'E':
				desAddr[iPtr] = (byte) 0xE0;
				break;
			case 'F':
				desAddr[iPtr] = (byte) 0xF0;
				break;
			}
			// Advances to the second digit of the pair. The outer loop's own increment then moves
			// past it to the next pair.
			i++;
			if (i == strSource.length()) {
				break;
			}
			ch = strSource.charAt(i);
			switch (ch) {
			case '0':
				desAddr[iPtr] = (byte) ((desAddr[iPtr]) & 0xf0 | 0x00);
				break;
			case '1':
				desAddr[iPtr] = (byte) ((desAddr[iPtr]) & 0xf0 | 0x01);
				break;
			case '2':
				desAddr[iPtr] = (byte) ((desAddr[iPtr]) & 0xf0 | 0x02);
				break;
			case '3':
				desAddr[iPtr] = (byte) ((desAddr[iPtr]) & 0xf0 | 0x03);
				break;
			case '4':
				desAddr[iPtr] = (byte) ((desAddr[iPtr]) & 0xf0 | 0x04);
				break;
			case '5':
				desAddr[iPtr] = (byte) ((desAddr[iPtr]) & 0xf0 | 0x05);
				break;
			case '6':
				desAddr[iPtr] = (byte) ((desAddr[iPtr]) & 0xf0 | 0x06);
				break;
			case '7':
				desAddr[iPtr] = (byte) ((desAddr[iPtr]) & 0xf0 | 0x07);
				break;
			case '8':
				desAddr[iPtr] = (byte) ((desAddr[iPtr]) & 0xf0 | 0x08);
				break;
			case '9':
				desAddr[iPtr] = (byte) ((desAddr[iPtr]) & 0xf0 | 0x09);
				break;
			case 'A':
				desAddr[iPtr] = (byte) ((desAddr[iPtr]) & 0xf0 | 0x0A);
				break;
			case 'B':
				desAddr[iPtr] = (byte) ((desAddr[iPtr]) & 0xf0 | 0x0B);
				break;
			case 'C':
				desAddr[iPtr] = (byte) ((desAddr[iPtr]) & 0xf0 | 0x0C);
				break;
			case 'D':
				desAddr[iPtr] = (byte) ((desAddr[iPtr]) & 0xf0 | 0x0D);
				break;
			case 'E':
				desAddr[iPtr] = (byte) ((desAddr[iPtr]) & 0xf0 | 0x0E);
				break;
			case 'F':
				desAddr[iPtr] = (byte) ((desAddr[iPtr]) & 0xf0 | 0x0F);
				break;
			}
			iPtr++;
		}
		os[0] = iPtr;
	}

	// Returns the value of a field in the received data, or "" if it is missing
	public final String getRecvField(String ID) {
		int Start = 0;
		String temp = "";

		// AO is searched bare because it directly follows '[', while other IDs are matched with a
		// leading ';'. In "[AOPEDI;ANY;]", AO gives "PEDI" and AN gives "Y". Only the first match
		// counts.
		if (ID.compareTo("AO") == 0) {
			Start = recvData.indexOf(ID);
		} else {
			Start = recvData.indexOf(";" + ID);
		}
		if (Start < 0) {
			return "";
		}
		if (ID.compareTo("AO") == 0) {
			Start += 2;
		} else {
			// Skips the tag, plus the ';' for IDs other than AO, so Start points at the first
			// value character.
			Start += 3;
		}
		int i = Start;
		for (; i < recvData.length(); i++) {
			if (recvData.charAt(i) == ';') {
				break;
			}
		}
		// A value with no closing ';' counts as missing, as does an empty one, so both return "".
		if (i == recvData.length())
			return "";
		else {
			temp = recvData.substring(Start, i);
		}
		return temp;
	}

	/**
	 * Appends the two tag characters, the value characters and a closing ';' at sendLength, each
	 * char cast to one byte. For example, appendTlv("KN", "300") adds "KN300;" and advances
	 * sendLength by 6.
	 */
	public final void appendTlv(String tlvId, String val) {
		// put tag
		sendBuffer[sendLength++] = (byte) tlvId.charAt(0);
		sendBuffer[sendLength++] = (byte) tlvId.charAt(1);
		// put val
		for (int i = 0; i < val.length(); i++) {
			sendBuffer[sendLength++] = (byte) val.charAt(i);
		}
		sendBuffer[sendLength++] = ';';
	}
	public static String getLibVersion(){
		return "1.0.6.0613";
	}
}
