/*
 * Provides a static client facade for a remote signing and certificate service: getInstance lazily
 * builds one SoftChiperInterface implementation plus a shared htSM2 engine, and initSoftChiper
 * stores the device id, server address and port in static fields that every request reads. Each
 * public operation checks its arguments on the caller's thread and reports problems through the
 * SoftChiperCallback. It then moves the work to a new background thread, which runs either a task
 * class or an HTTP round trip through httpRequest. Sign, encrypt, decrypt and verify first confirm
 * the user's PIN with verifyPinAsync, and start their task only once the server accepts it. Server
 * replies are JSON, and transport failures are turned into text by formatStatus.
 */
package com.bradevel.softchiper.api;

import ShooKin.htSM2;

import android.text.TextUtils;
import android.util.Log;

import com.bradevel.softchiper.bean.CertDownloadResult;
import com.bradevel.softchiper.bean.CertUpdateResult;
import com.bradevel.softchiper.bean.RegisterInfo;
import com.bradevel.softchiper.bean.RegisterResult;
import com.bradevel.softchiper.bean.RegisterStatusInfo;
import com.bradevel.softchiper.util.MessageUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

import unnamed.CertStopTask;
import unnamed.CertUpdateTask;
import unnamed.DataDecTask;
import unnamed.DataEncTask;
import unnamed.DataSignTask;
import unnamed.DataVerifyTask;
import unnamed.DownloadCertTask;
import unnamed.GetCodeTask;
import unnamed.ModifyPinTask;
import unnamed.RegisterStatusTask;

/**
 * All state lives in public static fields, so every caller in the process shares one configuration
 * and one engine; initSoftChiper overwrites that state and destructSoftChiper clears part of it.
 */
public class SoftChiperApi {

	/** Debug 调试标识 **/
	public static boolean debugEnabled = true;
	/** 服务器地址 **/
	public static String serverAddress;
	/** 服务器端口 **/
	public static String serverPort;
	/** 设备号 **/
	public static String deviceId;
	/** 接口单例实现 **/
	public static SoftChiperInterface softChiperInterface;
	/** SM2引擎 **/
	public static htSM2 sm2Engine;

	/**
	 * 验证pin的异步请求
	 * @param userId 用户ID
	 * @param pin 用户PIN码
     */
	public static void verifyPinAsync(final String userId, final String pin, final SoftChiperCallback<String> callback){
		// Each call starts its own thread. The callback is therefore invoked on that background
		// thread, never on the caller's thread.
		final Runnable mRun = new Runnable() {
			@Override
			public void run() {
				try {
					// The request body combines the user id and PIN with the device id stored by
					// initSoftChiper, so if initSoftChiper was never called, deviceId is passed as
					// null.
					String json = MessageUtil.pinVerifyToJsonForHttp(userId, pin, deviceId);
					if (debugEnabled)
						Log.d(SoftChiperApi.class.getName(), "Pin Verify Json length: " + json.length());
					final String pinUrl = MessageUtil.getRequestActionUrl(serverAddress, serverPort,
							"/mcm/api/verifyPin");
					if (debugEnabled)
						Log.d(SoftChiperApi.class.getName(), "Pin Verify Get Url: " + pinUrl);
					// httpRequest blocks on this background thread, so the listener below runs
					// before run() returns, and every callback it triggers is delivered on this
					// same thread.
					httpRequest(pinUrl, "application/json", json, "POST", new ResponseListener() {
						@Override
						public void onResponse(String response) {
							try {
								// An empty HTTP 200 body is reported as no server response instead
								// of being parsed.
								if (TextUtils.isEmpty(response)) {
									callback.onFail(SoftChiperCode.soft_server_no_response, "服务端无响应！");
								} else {
									JSONObject jsonToObject = new JSONObject(response);
									// Missing fields fall back to defaults: code 0, message null
									// and data null; a reply without a code field therefore counts
									// as success only if soft_server_success_code is 0.
									int code = 0;
									if (jsonToObject.has("code"))
										code = jsonToObject.getInt("code");
									String msg = null;
									if (jsonToObject.has("message"))
										msg = jsonToObject.getString("message");
									String data = null;
									if (jsonToObject.has("data"))
										data = jsonToObject.getString("data");
									// On success the callback receives the data field, which is
									// null when the reply has none.
									if (code == SoftChiperCode.soft_server_success_code) {
										callback.onSuccess(SoftChiperCode.soft_success, data);
									} else {
										// For the wrong-PIN code, data is read as the count of
										// remaining attempts: data "2" gives 用户PIN码错误，剩余2次机会！, and
										// empty or missing data gives 0.
										if (code == SoftChiperCode.soft_server_user_pin_error_code)
											callback.onFail(code,
													new StringBuilder().append("用户PIN码错误，剩余")
															.append(TextUtils.isEmpty(data) ? "0" : data)
															.append("次机会！").toString());
										else {
											// Any other non-success code is passed through
											// unchanged with the server's message, which may be
											// null.
											callback.onFail(code, msg);
										}
									}
								}
							} catch (Exception e2) {
								// A malformed JSON body or a non-integer code ends up here and is
								// reported as an exception carrying the parser's message.
								e2.printStackTrace();
								callback.onExcption(SoftChiperCode.soft_func_excption, e2.getMessage());
							}
						}

						@Override
						public void onFail(int responseCode, String msg) {
							// Non-200 statuses and local transport errors are both reported under
							// soft_server_xml_error, with the original status folded into the
							// text, for example -1 when httpRequest caught an exception.
							callback.onFail(SoftChiperCode.soft_server_xml_error, formatStatus(responseCode, msg));
						}
					});
				} catch (Exception e1) {
					e1.printStackTrace();
					// Reached only if building the body or URL throws; the detail is printed, and
					// the callback gets a fixed message.
					callback.onExcption(SoftChiperCode.soft_func_excption, "功能异常！");
				}
			}
		};
		// Returns at once; the outcome arrives later on the new thread.
		new Thread(mRun).start();
	}

	/**
	 * The first call, or the first after destructSoftChiper, creates the SM2 engine if absent and
	 * the interface implementation; later calls return the same object. Configuration is separate,
	 * so initSoftChiper must run before any request method, otherwise serverAddress is empty and
	 * each request fails with soft_server_config_error.
	 */
	public static SoftChiperInterface getInstance() {
		if (null == softChiperInterface) {
			/** 初始化SM2引擎 **/
			if (null == sm2Engine) {
				sm2Engine = new htSM2();
			}
			// The implementation reads the outer static fields on every call instead of capturing
			// them, so a later initSoftChiper changes the target of all later requests.
			softChiperInterface = new SoftChiperInterface() {
				/** 初始化配置 **/
				@Override
				public void initSoftChiper(String deviceID, String serAddress, String serPort) {
					// Values are stored without checks; of the three, only serverAddress is later
					// tested for emptiness by the request methods.
					serverAddress = serAddress;
					if (debugEnabled)
						Log.d(SoftChiperApi.class.getName(), "serverAddress:" + serAddress);

					serverPort = serPort;
					if (debugEnabled)
						Log.d(SoftChiperApi.class.getName(), "serverPort:" + serPort);
					SoftChiperApi.deviceId = deviceID;
					if (debugEnabled)
						Log.d(SoftChiperApi.class.getName(), "deviceID:" + deviceID);
				}
				
				/** 设置调试标识 **/
				@Override
				public void setDebug(boolean bool) {
					SoftChiperApi.debugEnabled = bool;
				}
				/** 销毁 **/
				@Override
				public void destructSoftChiper() {
					// Clearing the engine and the singleton makes the next getInstance build fresh
					// ones. deviceId and debugEnabled keep their values, while address and port
					// must be set again through initSoftChiper.
					if (null != sm2Engine)
						sm2Engine = null;
					if (null != softChiperInterface)
						softChiperInterface = null;
					serverAddress = null;
					serverPort = null;
				}
				/** 获取验证码 **/
				@Override
				public void getCode(final String userId, final SoftChiperCallback<String> callback) {
					// Every request method follows the same guard order. A null callback returns
					// silently, and a missing server address and then invalid arguments are
					// reported through onFail on the caller's thread before any thread starts.
					if (null == callback)
						return;
					if (TextUtils.isEmpty(serverAddress)) {
						callback.onFail(SoftChiperCode.soft_server_config_error, "服务端配置错误！");
						return;
					}
					if (TextUtils.isEmpty(userId)) {
						callback.onFail(SoftChiperCode.soft_invalid_param_error, "参数错误！");
						return;
					}
					// This catch covers only creating and starting the thread; anything
					// GetCodeTask throws later happens on that thread.
					try {
						/** 异步请求验证码 **/
						new Thread(new GetCodeTask(userId, callback)).start();
					} catch (Exception e) {
						e.printStackTrace();
						callback.onExcption(SoftChiperCode.soft_func_excption, "功能异常！");
					}
				}

				/** 获取注册状态 */
				@Override
				public void getRegisterStatus(String userId, SoftChiperCallback<RegisterStatusInfo> callback) {
					if(callback ==null) return;
					if (TextUtils.isEmpty(serverAddress)) {
						callback.onFail(SoftChiperCode.soft_server_config_error, "服务端配置错误！");
						return;
					}
					if (TextUtils.isEmpty(userId)) {
						callback.onFail(SoftChiperCode.soft_invalid_param_error, "参数错误！");
						return;
					}
					// RegisterStatusTask delivers the status to the callback from the new thread.
					new Thread(new RegisterStatusTask(userId, callback)).start();
				}

				/** 修改PIN **/
				@Override
				public void modifyPin(String userId, String oldPin, String newPin, SoftChiperCallback<String> callback) {
					if (null == callback)
						return;
					if (TextUtils.isEmpty(serverAddress)) {
						callback.onFail(SoftChiperCode.soft_server_config_error, "服务端配置错误！");
						return;
					}
					// Only the two PINs are checked here; userId is passed to the task as given.
					if (TextUtils.isEmpty(oldPin) || TextUtils.isEmpty(newPin)) {
						callback.onFail(SoftChiperCode.soft_invalid_param_error, "参数错误！");
						return;
					}
					try {
						new Thread(new ModifyPinTask(userId, oldPin, newPin, callback)).start();
					} catch (Exception e) {
						e.printStackTrace();
						callback.onExcption(SoftChiperCode.soft_func_excption, "功能异常！");
					}
				}

				/** 用户注册 **/
				@Override
				public void userRegister(String certC, String certCn, String certL, String certO, String certOu,
						String certSt, int certValidity, String userName, String userPassword, String userPhone,
						String userEmail, String verifyCode, SoftChiperCallback<RegisterResult> callback) {
					if (null == callback)
						return;
					if (TextUtils.isEmpty(serverAddress)) {
						callback.onFail(SoftChiperCode.soft_server_config_error, "服务端配置错误！");
						return;
					}
					// This overload requires name, password, phone and verification code; the
					// certificate subject fields and email may be empty.
					if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(userPassword) || TextUtils.isEmpty(userPhone)
							|| TextUtils.isEmpty(verifyCode)) {
						callback.onFail(SoftChiperCode.soft_invalid_param_error, "参数错误！");
						return;
					}
					try {
						RegisterInfo info = new RegisterInfo();
						info.setCertC(certC);
						info.setCertOu(certOu);
						info.setCertO(certO);
						info.setCertL(certL);
						info.setCertSt(certSt);
						info.setCertCn(certCn);
						info.setUserName(userName);
						info.setUserPassword(userPassword);
						info.setCertValidity(certValidity);
						info.setUserPhone(userPhone);
						info.setUserEmail(userEmail);
						info.setCode(verifyCode);
						// registerUser starts its own thread, so this call returns at once and the
						// catch covers only building the RegisterInfo and starting that thread.
						registerUser(info, callback);
					} catch (Exception e) {
						e.printStackTrace();
						callback.onExcption(SoftChiperCode.soft_func_excption, "功能异常！");
					}
				}

				/** 用户注册 **/
				@Override
				public void userRegister(String certC, String certCn, String certL, String certO, String certOu,
						String certSt, int certValidity, String userName, String userPassword,
						SoftChiperCallback<RegisterResult> callback) {
					if (null == callback)
						return;
					if (TextUtils.isEmpty(serverAddress)) {
						callback.onFail(SoftChiperCode.soft_server_config_error, "服务端配置错误！");
						return;
					}
					// This overload requires certCn rather than userName, and sends no phone,
					// email or verification code.
					if (TextUtils.isEmpty(certCn) || TextUtils.isEmpty(userPassword)) {
						callback.onFail(SoftChiperCode.soft_invalid_param_error, "参数错误！");
						return;
					}
					try {
						RegisterInfo info = new RegisterInfo();
						info.setCertC(certC);
						info.setCertOu(certOu);
						info.setCertO(certO);
						info.setCertL(certL);
						info.setCertSt(certSt);
						info.setCertCn(certCn);
						info.setUserName(userName);
						info.setUserPassword(userPassword);
						info.setCertValidity(certValidity);
						registerUser(info, callback);
					} catch (Exception e) {
						e.printStackTrace();
						callback.onExcption(SoftChiperCode.soft_func_excption, "功能异常！");
					}
				}
				/** 用户注册 **/
				@Override
				public void userRegister(String certCn, String userName, String userPassword,
										 SoftChiperCallback<RegisterResult> callback) {
					if (null == callback)
						return;
					if (TextUtils.isEmpty(serverAddress)) {
						callback.onFail(SoftChiperCode.soft_server_config_error, "服务端配置错误！");
						return;
					}
					if (TextUtils.isEmpty(certCn) || TextUtils.isEmpty(userPassword)) {
						callback.onFail(SoftChiperCode.soft_invalid_param_error, "参数错误！");
						return;
					}
					try {
						RegisterInfo info = new RegisterInfo();
						info.setCertCn(certCn);
						info.setUserName(userName);
						info.setUserPassword(userPassword);
						// Only common name, user name and password are set, with certValidity
						// fixed at 120; the other subject fields keep RegisterInfo's defaults.
						info.setCertValidity(120);
						registerUser(info, callback);
					} catch (Exception e) {
						// This overload reports the exception's own message rather than the fixed
						// text, and prints no stack trace.
						callback.onExcption(SoftChiperCode.soft_func_excption, e.getMessage());
					}
				}

				/** 计算数据签名(算检) **/
				@Override
				public void softChiperDataSign(final String userId, final String signKeyShare, final String pinCode,
						final String plainData, final SoftChiperCallback<byte[]> callback) {
					if (null == callback)
						return;
					// When sm2Engine is null, here and in the other crypto and certificate
					// methods, the method returns without ever calling the callback.
					if (null == sm2Engine)
						return;
					if (TextUtils.isEmpty(serverAddress)) {
						callback.onFail(SoftChiperCode.soft_server_config_error, "服务端配置错误！");
						return;
					}
					// userId, signKeyShare and pinCode are not checked; verifyPinAsync sends
					// userId and pinCode to the server as given.
					if (TextUtils.isEmpty(plainData)) {
						callback.onFail(SoftChiperCode.soft_invalid_param_error, "参数错误！");
						return;
					}
					try {
						// Two thread hops: verifyPinAsync calls back on its own thread, and on
						// success a further thread runs DataSignTask, which receives userId and
						// pinCode again.
						verifyPinAsync(userId, pinCode, new SoftChiperCallback<String>() {
							@Override
							public void onSuccess(int code, String msg) {
								/** PIN验证通过后异步计算签名 **/
								new Thread(new DataSignTask(signKeyShare, plainData, callback, userId, pinCode)).start();
							}
							@Override
							public void onExcption(int code, String msg) {
								// Results of the PIN check are forwarded unchanged, so a wrong PIN
								// reaches the caller with the remaining-attempts text built in
								// verifyPinAsync.
								callback.onExcption(code, msg);
							}
							@Override
							public void onFail(int code, String msg) {
								callback.onFail(code, msg);
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
						callback.onExcption(SoftChiperCode.soft_func_excption, "功能异常！");
					}
				}

				/** 数据加密功能接口 **/
				@Override
				public void softChiperDataEnc(final String userId, final String pinCode, final String plainData,
						final String cypherKey, final SoftChiperCallback<byte[]> callback) {
					if (null == callback)
						return;
					if (null == sm2Engine)
						return;
					if (TextUtils.isEmpty(serverAddress)) {
						callback.onFail(SoftChiperCode.soft_server_config_error, "服务端配置错误！");
						return;
					}
					if (TextUtils.isEmpty(plainData) || TextUtils.isEmpty(cypherKey)) {
						callback.onFail(SoftChiperCode.soft_invalid_param_error, "参数错误！");
						return;
					}
					try {
						// Same PIN-then-task chain as signing; the PIN reply's data is dropped,
						// and DataEncTask gets only the key, plaintext and callback.
						verifyPinAsync(userId, pinCode, new SoftChiperCallback<String>() {
							@Override
							public void onSuccess(int code, String msg) {
								new Thread(new DataEncTask(cypherKey, plainData, callback)).start();
							}
							@Override
							public void onExcption(int code, String msg) {
								callback.onExcption(code, msg);
							}
							@Override
							public void onFail(int code, String msg) {
								callback.onFail(code, msg);
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
						callback.onExcption(SoftChiperCode.soft_func_excption, "功能异常！");
					}
				}

				/** 数据解密功能接口 **/
				@Override
				public void softChiperDataDec(final String userId, final String pinCode, final String cypherData,
						final String cypherKey, final SoftChiperCallback<byte[]> callback) {
					if (null == callback)
						return;
					if (null == sm2Engine)
						return;
					if (TextUtils.isEmpty(serverAddress)) {
						callback.onFail(SoftChiperCode.soft_server_config_error, "服务端配置错误！");
						return;
					}
					if (TextUtils.isEmpty(cypherData) || TextUtils.isEmpty(cypherKey)) {
						callback.onFail(SoftChiperCode.soft_invalid_param_error, "参数错误！");
						return;
					}
					try {
						verifyPinAsync(userId, pinCode, new SoftChiperCallback<String>() {
							@Override
							public void onSuccess(int code, String msg) {
								// Like DataSignTask, DataDecTask also receives userId and pinCode
								// besides the key and ciphertext.
								new Thread(new DataDecTask(cypherKey, cypherData, callback, userId, pinCode)).start();
							}
							@Override
							public void onExcption(int code, String msg) {
								callback.onExcption(code, msg);
							}
							@Override
							public void onFail(int code, String msg) {
								callback.onFail(code, msg);
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
						callback.onExcption(SoftChiperCode.soft_func_excption, "功能异常！");
					}
				}

				/** 证书更新 **/
				@Override
				public void softChiperCertUpdate(final String userId, final String pinCode, final int certValidity,
						final String oldSignCert, final SoftChiperCallback<CertUpdateResult> callback) {
					if (null == callback)
						return;
					if (null == sm2Engine)
						return;
					if (TextUtils.isEmpty(serverAddress)) {
						callback.onFail(SoftChiperCode.soft_server_config_error, "服务端配置错误！");
						return;
					}
					try {
						// Update, stop and download skip verifyPinAsync and pass the PIN straight
						// to their task, which runs on a new thread.
						new Thread(new CertUpdateTask(userId, pinCode, certValidity, oldSignCert, callback)).start();
					} catch (Exception e) {
						e.printStackTrace();
						callback.onExcption(SoftChiperCode.soft_func_excption, "功能异常！");
					}
				}

				/** 证书注销 **/
				@Override
				public void softChiperCertStop(final String userId, final String pinCode,
						final SoftChiperCallback<Void> callback) {
					if (null == callback)
						return;
					if (null == sm2Engine)
						return;
					if (TextUtils.isEmpty(serverAddress)) {
						callback.onFail(SoftChiperCode.soft_server_config_error, "服务端配置错误！");
						return;
					}
					try {
						new Thread(new CertStopTask(userId, pinCode, callback)).start();
					} catch (Exception e) {
						e.printStackTrace();
						callback.onExcption(SoftChiperCode.soft_func_excption, "功能异常！");
					}
				}

				/** 下载证书 **/
				@Override
				public void downloadCert(final String userId, final String pinCode,
						final SoftChiperCallback<CertDownloadResult> callback) {
					if (null == callback)
						return;
					if (null == sm2Engine)
						return;
					if (TextUtils.isEmpty(serverAddress)) {
						callback.onFail(SoftChiperCode.soft_server_config_error, "服务端配置错误！");
						return;
					}
					try {
						// Only the configuration is validated here; an empty userId or pinCode
						// still starts the task.
						new Thread(new DownloadCertTask(callback, userId, pinCode)).start();
					} catch (Exception e) {
						e.printStackTrace();
						callback.onExcption(SoftChiperCode.soft_func_excption, "功能异常！");
					}
				}

				/**
				 * 验证PIN
				 */
				@Override
				public void verifyPin(String userId, String pinCode, SoftChiperCallback<String> callback) {
					if (null == callback)
						return;
					if (TextUtils.isEmpty(serverAddress)) {
						callback.onFail(SoftChiperCode.soft_server_config_error, "服务端配置错误！");
						return;
					}
					try {
						// This is the bare PIN check: the callback receives the server's data
						// field as its success value, and sm2Engine is not required.
						verifyPinAsync(userId, pinCode, callback);
					} catch (Exception e) {
						e.printStackTrace();
						callback.onExcption(SoftChiperCode.soft_func_excption, "功能异常！");
					}
				}

				@Override
				public void softChiperDataVerify(String userId, String pinCode, String publicKey, String plainData,
						String signValue, SoftChiperCallback<String> callback) {
					if (null == callback)
						return;
					if (null == sm2Engine)
						return;
					if (TextUtils.isEmpty(serverAddress)) {
						callback.onFail(SoftChiperCode.soft_server_config_error, "服务端配置错误！");
						return;
					}
					// Only publicKey and plainData are checked; signValue is passed to the task as
					// given.
					if (TextUtils.isEmpty(publicKey) || TextUtils.isEmpty(plainData)) {
						callback.onFail(SoftChiperCode.soft_invalid_param_error, "参数错误！");
						return;
					}
					try {
						verifyPinAsync(userId, pinCode, new SoftChiperCallback<String>() {
							@Override
							public void onSuccess(int code, String msg) {
								// Started only after the PIN check succeeds; DataVerifyTask
								// delivers the verification outcome from this new thread.
								new Thread(new DataVerifyTask(plainData, signValue, publicKey, callback)).start();
							}
							@Override
							public void onExcption(int code, String msg) {
								callback.onExcption(code, msg);
							}
							@Override
							public void onFail(int code, String msg) {
								callback.onFail(code, msg);
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
						callback.onExcption(SoftChiperCode.soft_func_excption, "功能异常！");
					}
				}
			};
		}
		// A reference obtained before destructSoftChiper still reads the shared static fields.
		// After destruction its crypto and certificate methods return silently because sm2Engine
		// is null.
		return softChiperInterface;
	}
	/**
	 * Http Action Request
	 * @param address
	 * @param param
	 */
	public static void httpRequest(String address,String contentType, String param,String requestMethod,ResponseListener listener){
		// Runs a blocking request on the calling thread. The outcome goes to the listener:
		// onResponse for HTTP 200, onFail with the status otherwise, or onFail(-1, message) if
		// anything throws.
		URL action = null;
		HttpURLConnection conn = null;
		try {
			action = new URL(address);
			conn = (HttpURLConnection) action.openConnection();
			conn.setRequestMethod(requestMethod);
			// The 10000 ms limit applies to establishing the connection.
			conn.setConnectTimeout(10000);
			if ("POST".equals(requestMethod)) {
				conn.setDoOutput(true);
				conn.setDoInput(true);
			}

			// An empty content type selects form-encoded defaults with browser-style headers; a
			// given type replaces them all with a single Content-Type header.
			if (TextUtils.isEmpty(contentType)) {
				conn.setRequestProperty("accept", "*/*");
				conn.setRequestProperty("connection", "Keep-Alive");
				conn.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			} else {
				conn.setRequestProperty("Content-Type", contentType);
			}

			if (!TextUtils.isEmpty(param)) {
				// The body is encoded with the platform default charset and is written only when
				// non-empty.
				byte[] b=param.getBytes();
				conn.getOutputStream().write(b);
			}
			ByteArrayOutputStream bos = null;
			// getResponseCode sends the request and waits for the status line, so the body has to
			// be fully written before this point.
			if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){
				InputStream in = conn.getInputStream();
				int len = 0;
				byte buffer[] = new byte[1024];
				bos = new ByteArrayOutputStream();
				// Reads 1024-byte chunks until end of stream, keeping the whole body in memory,
				// then decodes it with the default charset.
				while ((len = in.read(buffer))>-1) {
					bos.write(buffer, 0, len);
				}
				String responseInfo = new String(bos.toByteArray());
				if (debugEnabled)
					Log.d(SoftChiperApi.class.getName(), "Response Info:" +responseInfo);
				// onResponse runs inside this try, so an exception escaping it would also lead to
				// onFail(-1, ...); the listeners in this class catch their own exceptions.
				listener.onResponse(responseInfo);
			}else {
				// Any status other than 200, including other 2xx codes, goes to onFail with the
				// status code and reason phrase.
				listener.onFail(conn.getResponseCode(), conn.getResponseMessage());
			}
			if (null != bos)
				bos.close();
		}catch (Exception e) {
			// -1 marks a local failure, such as a malformed URL or an I/O error while connecting
			// or reading. The message passed along is the exception's, possibly null.
			listener.onFail(-1, e.getMessage());
			e.printStackTrace();
		}
	}
	/**
	 * 注册功能
	 * @param info
     * @param callback
     */
	public static void registerUser(final RegisterInfo info, final SoftChiperCallback<RegisterResult> callback) {
		// Registration runs on its own new thread, like verifyPinAsync. Callbacks arrive on that
		// thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Serializes the RegisterInfo together with the device id stored by
					// initSoftChiper.
					String json = MessageUtil.registerInfoToJsonForHttp(info, deviceId);
					if (debugEnabled)
						Log.d(SoftChiperApi.class.getName(), "RegisterJSON length: " + json.length());

					final String registerActionUrl = MessageUtil.getRequestActionUrl(serverAddress, serverPort,
							"/mcm/api/register");
					if (debugEnabled)
						Log.d(SoftChiperApi.class.getName(), "Register Get registerActionUrl:" + registerActionUrl);

					httpRequest(registerActionUrl, "application/json", json, "POST", new ResponseListener() {
						@Override
						public void onResponse(String response) {
							try {
								if (debugEnabled)
									Log.d(SoftChiperApi.class.getName(), "Register Socket InputStream: " + response);
								// A null parse result is reported as a registration failure, not
								// as an exception.
								RegisterResult result = MessageUtil.registerResultFromJson(response);
								if (null == result) {
									callback.onFail(SoftChiperCode.soft_server_xml_error, "注册失败！");
								} else {
									// Success needs both the success status code and non-empty
									// data; a success code with empty data is reported as a
									// parameter error.
									if (result.getStatusCode() != SoftChiperCode.soft_server_success_code) {
										callback.onFail(result.getStatusCode(), result.getMessage());
									} else {
										if (TextUtils.isEmpty(result.getData())) {
											callback.onFail(SoftChiperCode.soft_invalid_param_error, "参数错误！");
										} else {
											// On success the caller gets the parsed
											// RegisterResult, with the server's message and data.
											callback.onSuccess(SoftChiperCode.soft_success, result);
										}
									}
								}
							} catch (Exception e1) {
								e1.printStackTrace();
								callback.onExcption(SoftChiperCode.soft_func_excption, "功能异常！");
							}
						}
						@Override
						public void onFail(int code, String msg) {
							// Transport failures use the same soft_server_xml_error code and
							// formatted status text as the PIN check.
							callback.onFail(SoftChiperCode.soft_server_xml_error, formatStatus(code, msg));
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					callback.onExcption(SoftChiperCode.soft_func_excption, "功能异常！");
				}
			}
		}).start();
	}


	/**
	 * 格式化输出状态信息
	 * @param responseCode
     * @param msg
     * @return
     */
	public static String formatStatus(int responseCode, String msg) {
		// Substitutes the code and message into the template. For example, 500 and "Server Error"
		// give 状态码：500，Server Error, and a null msg becomes the text null through String.valueOf.
		return "状态码：{1}，{2}".replace("{1}", responseCode+"").replace("{2}", String.valueOf(msg));
	}

	/**
	 * Receives the outcome of one httpRequest call, on the thread that called httpRequest.
	 */
	public static interface ResponseListener {
		void onFail(int code, String msg);
		void onResponse(String response);
	}
}
