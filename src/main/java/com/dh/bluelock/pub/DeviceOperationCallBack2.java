/*
 * Holds the parameters for one pending lock operation and drives it through a BLE session. When
 * servicefoundCallBack reports result 0 and type 1, it switches on operateType and calls the
 * matching DhLockPub method with fields that the setters filled in beforehand. Most result
 * callbacks then end the session by disconnecting the stored device and nulling it. Because of
 * that null, a later callback on the same object skips the disconnect, but a later dispatch would
 * dereference null. Reading keys loops, asking for the next index until the reported count is
 * reached. Reading device info can write a set-clock command instead of disconnecting.
 */
package com.dh.bluelock.pub;

import android.bluetooth.BluetoothProfile;
import android.util.Log;

import com.dh.bluelock.imp.BlueLockPubCallBackBase;
import com.dh.bluelock.object.LEDevice;
import com.dh.bluelock.service.BluetoothBoardService;
import com.dh.bluelock.util.CodeGenerator;
import com.dh.bluelock.util.Constants;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

final class DeviceOperationCallBack2 extends BlueLockPubCallBackBase {
	final DhLockPub lockPub;
	private int heartbeatInterval;
	private int heartbeatCount;
	private int openMode;
	private int flashIndex;
	private List keyList;
	private List periodList;
	private List scheduleList;
	private String flashKey;
	private Date clockTime;
	/**
	 * Case 32 reads indices 0 to 3, so the array must hold at least four entries.
	 */
	private int[] serverAddress;
	private int serverPort;
	private String serverDomain;
	private int ibeaconMajor;
	private int ibeaconMinor;
	private int ibeaconInterval;
	private int ibeaconTxPower;
	private String ibeaconUuid;
	private String registerCode;
	private int startIndex;
	private int endIndex;
	private String cardNumber;
	private int cardType;
	private int cardFlag;
	private int sensitivity;
	private List deviceList;
	private int timeout;
	private int retryCount;
	/**
	 * Case 44 casts element 0 to String, while cases 49 and 51 pass the whole list.
	 */
	private List passwordList;
	/**
	 * Cases 41 and 46 cast element 0 to Integer, while case 47 passes the whole list.
	 */
	private List valueList;
	private String newPassword;
	private String newName;
	private String userId;
	private int deleteKeyIndex;
	private String openPassword;
	private int userSign;
	private int keyType;
	private String keyValue;
	private int startTime;
	private int validDays;
	private int validFlag;
	private Date startDate;
	private Date endDate;
	/**
	 * Selects the command that servicefoundCallBack sends. Values without a case, and case 18,
	 * send nothing.
	 */
	private int operateType;
	private String deviceId;
	private LEDevice device;
	private String userIdentity;
	/**
	 * keyIndex and keyCount track the paged key read. readPaswdAndCardKeyCallBack overwrites them
	 * with each reply's values.
	 */
	private int keyIndex;
	private int keyCount;
	private int configMode;
	private int configFlag;
	private int configLevel;
	private int configValue;
	/**
	 * In case 11 a negative value selects setDeviceConfig without a delay. The default 0 passes
	 * the >= 0 test, so the delay variant is used unless this is set negative.
	 */
	private int configDelay;
	/**
	 * When true, readDeviceInfoCallBack writes the current time to the device instead of
	 * disconnecting.
	 */
	private boolean autoSetClock;

	/**
	 * Makes a key read start from index 0 unless setKeyIndex is called afterwards.
	 */
	private void resetKeyState() {
		keyIndex = 0;
		keyCount = 0;
	}

	/**
	 * Defaults operateType to 4, so a read of device info is sent once services are found.
	 * userIdentity and openPassword stay null until their setters are called.
	 */
	public DeviceOperationCallBack2(DhLockPub bluetoothLockPublic, LEDevice leDevice, String func_id) {
		this.lockPub = bluetoothLockPublic;
		this.device = leDevice;
		this.deviceId = func_id;
		this.operateType = 4;
		resetKeyState();
	}

	/**
	 * Takes the identity, password and operation type up front. Every other operation parameter
	 * still has to be set through the setters before services are found.
	 */
	public DeviceOperationCallBack2(DhLockPub bluetoothLockPublic, LEDevice leDevice, String func_id, String _userIdentity, String _openPassword, int _operateType) {
		this.lockPub = bluetoothLockPublic;
		this.device = leDevice;
		this.deviceId = func_id;
		this.userIdentity = _userIdentity;
		this.openPassword = _openPassword;
		this.operateType = _operateType;
		resetKeyState();
	}

	public final void setOpenPassword(String _openPassword1) {
		this.openPassword = _openPassword1;
	}

	public final void setUserIdentity(String _userIdentity1) {
		this.userIdentity = _userIdentity1;
	}

	public final void setUserSign(int _UserSign) {
		this.userSign = _UserSign;
	}

	@Override
	public final void setLeDevice(LEDevice _leDevice) {
		this.device = _leDevice;
	}

	public final void setOperateType(int _operateType) {
		this.operateType = _operateType;
	}

	public final void setKeyType(int _keyType) {
		this.keyType = _keyType;
	}

	public final void setKeyValue(String _keyValue) {
		this.keyValue = _keyValue;
	}

	public final void setStartTime(int _startTime) {
		this.startTime = _startTime;
	}

	public final void setValidDays(int _validDays) {
		this.validDays = _validDays;
	}

	public final void setValidFlag(int _validFlag) {
		this.validFlag = _validFlag;
	}

	public final void setStartDate(Date _startDate) {
		this.startDate = _startDate;
	}

	public final void setEndDate(Date _endDate) {
		this.endDate = _endDate;
	}

	public final void setDeleteKeyIndex(int _deleteKeyIndex1) {
		this.deleteKeyIndex = _deleteKeyIndex1;
	}

	public final void setNewPassword(String _newPassword) {
		this.newPassword = _newPassword;
	}

	public final void setNewName(String _newName) {
		this.newName = _newName;
	}

	public final void setUserId(String _userId) {
		this.userId = _userId;
	}

	public final void setDeviceId(String _deviceId) {
		this.deviceId = _deviceId;
	}

	public final void setOpenMode(int _openMode) {
		this.openMode = _openMode;
	}

	/**
	 * Sets the index that case 6 asks for first.
	 */
	public final void setKeyIndex(int _keyIndex) {
		this.keyIndex = _keyIndex;
	}

	public final void setKeyList(List _keyList) {
		this.keyList = _keyList;
	}

	public final void setPeriodList(List _periodList) {
		this.periodList = _periodList;
	}

	public final void setScheduleList(List _scheduleList) {
		this.scheduleList = _scheduleList;
	}

	public final void setFlashIndex(int _flashIndex) {
		this.flashIndex = _flashIndex;
	}

	public final void setFlashKey(String _flashKey) {
		this.flashKey = _flashKey;
	}

	public final void setClockTime(Date _clockTime) {
		this.clockTime = _clockTime;
	}

	/**
	 * Stores the mode that case 11 sends. A successful readDeviceConfigCallBack overwrites it with
	 * the device's value.
	 */
	public final void setConfigMode(int _configDate) {
		this.configMode = _configDate;
	}

	public final void setConfigFlag(int _configFlag) {
		this.configFlag = _configFlag;
	}

	public final void setConfigLevel(int _configLevel) {
		this.configLevel = _configLevel;
	}

	public final void setConfigValue(int _configValue) {
		this.configValue = _configValue;
	}

	public final void setConfigDelay(int _configDelay) {
		this.configDelay = _configDelay;
	}

	/**
	 * The array is stored as given, and case 32 reads its first four elements at dispatch time.
	 */
	public final void setServerAddress(int[] _serverAddress) {
		this.serverAddress = _serverAddress;
	}

	public final void setServerPort(int _serverPort) {
		this.serverPort = _serverPort;
	}

	public final void setServerDomain(String _serverDomain) {
		this.serverDomain = _serverDomain;
	}

	public final void setIbeaconMajor(int _ibeaconMajor) {
		this.ibeaconMajor = _ibeaconMajor;
	}

	public final void setIbeaconMinor(int _ibeaconMinor) {
		this.ibeaconMinor = _ibeaconMinor;
	}

	public final void setIbeaconInterval(int _ibeaconInterval) {
		this.ibeaconInterval = _ibeaconInterval;
	}

	public final void setIbeaconTxPower(int _ibeaconTxPower) {
		this.ibeaconTxPower = _ibeaconTxPower;
	}

	public final void setIbeaconUuid(String _ibeaconUuid) {
		this.ibeaconUuid = _ibeaconUuid;
	}

	public final void setRegisterCode(String _registcode) {
		this.registerCode = _registcode;
	}

	public final void setStartIndex(int _startIndex) {
		this.startIndex = _startIndex;
	}

	public final void setEndIndex(int _endIndex) {
		this.endIndex = _endIndex;
	}

	public final void setCardNumber(String _cardNumber) {
		this.cardNumber = _cardNumber;
	}

	public final void setCardType(int _cardType) {
		this.cardType = _cardType;
	}

	public final void setCardFlag(int _cardFlag) {
		this.cardFlag = _cardFlag;
	}

	public final void setSensitivity(int _sensitivity) {
		this.sensitivity = _sensitivity;
	}

	public final void setDeviceList(List _deviceList) {
		this.deviceList = _deviceList;
	}

	public final void setTimeout(int _timeout) {
		this.timeout = _timeout;
	}

	public final void setRetryCount(int _retryCount) {
		this.retryCount = _retryCount;
	}

	public final void setPasswordList(List _StringList) {
		this.passwordList = _StringList;
	}

	public final void setValueList(List _valueList) {
		this.valueList = _valueList;
	}

	public final void setAutoSetClock(boolean _autoSetClock) {
		this.autoSetClock = _autoSetClock;
	}

	public final void setHeartbeatInterval(int _heartbeatInterval) {
		this.heartbeatInterval = _heartbeatInterval;
	}

	public final void setHeartbeatCount(int _heartbeatCount) {
		this.heartbeatCount = _heartbeatCount;
	}

	/**
	 * Ends the session whatever _result is. Nulling device keeps a second result callback from
	 * disconnecting again.
	 */
	@Override
	public final void addPaswdAndCardKeyCallBack(int _result) {
		if (device != null) {
			lockPub.disconnectDevice(device);
			device = null;
		}
	}

	@Override
	public final void confCommunityUnitCallBack(int _result) {
		if (device != null) {
			lockPub.disconnectDevice(device);
			device = null;
		}
	}

	@Override
	public final void confDeviceIdAndUnitCallBack(int _result) {
		if (device != null) {
			lockPub.disconnectDevice(device);
			device = null;
		}
	}

	@Override
	public final void configServerCallBack(int _result) {
		if (device != null) {
			lockPub.disconnectDevice(device);
			device = null;
		}
	}

	@Override
	public final void configWifiCallBack(int _result) {
		if (device != null) {
			lockPub.disconnectDevice(device);
			device = null;
		}
	}

	@Override
	public final void configWifiHeartBeatCallBack(int _result) {
		if (device != null) {
			lockPub.disconnectDevice(device);
			device = null;
		}
	}

	/**
	 * Records the time of the disconnect and removes the facade's operationCallBack from the
	 * result callbacks. It also sets operateLockMode to 1 and drops any queued handler message
	 * with what 25. device is left as it is.
	 */
	@Override
	public final void disconnectDeviceCallBack(int _reason, int interErrorCode) {
		lockPub.lastDisconnectTime = System.currentTimeMillis();
		lockPub.removeResultCallBack(lockPub.operationCallBack);
		operateLockMode = 1;
		lockPub.handler.removeMessages(25);
	}

	@Override
	public final void factoryTestCallBack(int _result) {
		if (device != null) {
			lockPub.disconnectDevice(device);
			device = null;
		}
	}

	@Override
	public final void delCommunityUnitCallBack(int _result) {
		if (device != null) {
			lockPub.disconnectDevice(device);
			device = null;
		}
	}

	@Override
	public final void delLockRecordCallBack(int _result) {
		// The base class handles the result first, then the session is closed.
		super.delLockRecordCallBack(_result);
		if (device != null) {
			lockPub.disconnectDevice(device);
			device = null;
		}
	}

	@Override
	public final void modifyDeviceNamCallBack(int _result) {
		if (device != null) {
			lockPub.disconnectDevice(device);
			device = null;
		}
	}

	@Override
	public final void modifyDevicePasswordCallBack(int _result) {
		if (device != null) {
			lockPub.disconnectDevice(device);
			device = null;
		}
	}

	@Override
	public final void deletePaswdAndCardKeyCallBack(int _result) {
		if (device != null) {
			lockPub.disconnectDevice(device);
			device = null;
		}
	}

	/**
	 * A device type that is not hex text makes parseInt throw NumberFormatException. Type 2
	 * devices keep the connection open after an open or close.
	 */
	@Override
	public final void openCloseDeviceCallBack(int _result, int _lockState, String... _valueList) {
		// The device type is read only while the device is still set; a device type that is not
		// hex text makes parseInt throw NumberFormatException.
		if (device != null && (2 == Integer.parseInt(device.getDeviceType(), 16))) {
			// type 2 devices are left as they are
			return;
		}
		// This path uses closeConnection rather than disconnectDevice.
		if (device != null) {
			lockPub.closeConnection();
			device = null;
		}
	}

	@Override
	public final void readClockCallBack(int _result, int _year, int _month, int _day, int _hour, int _minute,
			int _second) {
		if (device != null) {
			lockPub.disconnectDevice(device);
			device = null;
		}
	}

	@Override
	public final void readCommunityUnitCallBack(int _result, int _communityId, int _unitId, List _valueList) {
		if (device != null) {
			lockPub.disconnectDevice(device);
			device = null;
		}
	}

	/**
	 * The read values are stored only on result 0, so a failed read keeps whatever the setters put
	 * there.
	 */
	@Override
	public final void readDeviceConfigCallBack(int _result, int _mode, int _flag, int _level, int _value) {
		if (_result == 0) {
			this.configFlag = _flag;
			this.configLevel = _level;
			this.configValue = _value;
			this.configMode = _mode;
		}
		if (device != null) {
			lockPub.disconnectDevice(device);
			device = null;
		}

	}

	/**
	 * Behaves like the five-argument overload. _delay is not stored, so configDelay keeps its
	 * earlier value.
	 */
	@Override
	public final void readDeviceConfigCallBack(int _result, int _mode, int _flag, int _level, int _value, int _delay) {
		if (_result == 0) {
			this.configFlag = _flag;
			this.configLevel = _level;
			this.configValue = _value;
			this.configMode = _mode;
		}
		if (device != null) {
			lockPub.disconnectDevice(device);
			device = null;
		}

	}

	/**
	 * The device is neither nulled here nor disconnected on the auto-clock path. If the service is
	 * missing or not connected, nothing is written and the session stays open.
	 */
	@Override
	public final void readDeviceInfoCallBack(int _result, String _deviceState, int deviceType) {
		if (this.autoSetClock) {
			BluetoothBoardService _bleService = this.lockPub.bleService;
			if (_bleService == null)
				return;
			int state = _bleService.getConnectionState();
			if (BluetoothProfile.STATE_CONNECTED == state) {
				// 把当前时间设置给设备
				String cmdsetTime = null;
				// Calendar months count from 0, so adding 1 sends March (2) as 3. The time is the
				// phone's local time when the info reply arrives.
				Calendar mCalendar = Calendar.getInstance();
				cmdsetTime = CodeGenerator.buildSetClockCommand(_deviceState, deviceId, mCalendar.get(Calendar.YEAR), mCalendar
						.get(Calendar.MONTH) + 1, mCalendar.get(Calendar.DAY_OF_MONTH), mCalendar
						.get(Calendar.HOUR_OF_DAY), mCalendar.get(Calendar.MINUTE), mCalendar.get(Calendar.SECOND));

				_bleService.writeCommand(cmdsetTime);
			}
		} else {
			// Unlike most callbacks, this disconnects without a null check and leaves device set.
			lockPub.disconnectDevice(device);
		}
	}

	@Override
	public final void readDeviceUnitCallBack(int _result, String _deviceId, String _deviceSype) {
		if (device != null) {
			lockPub.disconnectDevice(device);
			device = null;
		}
	}

	@Override
	public final void readGPRSAPNCallBack(int _result, String _apn) {
		// The base class handles the APN first, then the session is closed.
		super.readGPRSAPNCallBack(_result, _apn);
		if (device != null) {
			lockPub.disconnectDevice(device);
			device = null;
		}
	}

	@Override
	public final void readInputStatusCallBack(int _result, int _relayStatus) {
		if (device != null) {
			lockPub.disconnectDevice(device);
			device = null;
		}
	}

	@Override
	public final void readLockRecordCallBack(int _result, int _lockId, int _recordId, List _valueList) {
		// The base class processes the records first, then the session is closed.
		super.readLockRecordCallBack(_result, _lockId, _recordId, _valueList);
		if (device != null) {
			lockPub.disconnectDevice(device);
			device = null;
		}
	}

	@Override
	public final void readLoraLockConfCallBack(int _result, int _loraId, int _channel, int _speed, int _power,
			int _mode) {
		// The base class handles the LoRa values first, then the session is closed.
		super.readLoraLockConfCallBack(_result, _loraId, _channel, _speed, _power, _mode);
		if (device != null) {
			lockPub.disconnectDevice(device);
			device = null;
		}
	}

	/**
	 * A count of 0 means no keys, so the read stops at once. Otherwise the reply's index and count
	 * are stored and the next index is requested. For example, with count 3 and index 2, 2 < 3
	 * leads to a request for index 3, and a reply reporting index 3 then meets 3 >= 3 and
	 * disconnects.
	 */
	@Override
	public final void readPaswdAndCardKeyCallBack(int _result, int _keyCount, int _keyIndex, String _keyValue,
			int _type) {
		if (_keyCount != 0) {
			// read continue
			this.keyIndex = _keyIndex;
			this.keyCount = _keyCount;
			if (Constants.DEBUGGABLE) {
				Log.e(lockPub.pub, "readPaswdAndCardKeyCallBack keyIndex:" + this.keyIndex + " keyCount:"
						+ this.keyCount);
			}
		} else {
			// stop read
			lockPub.disconnectDevice(device);
			return;
		}
		// Compares against this reply's count, not a count stored earlier.
		if (this.keyIndex >= _keyCount) {
			lockPub.disconnectDevice(device);
			return;
		} else {
			// A missing service ends the loop without a disconnect.
			BluetoothBoardService _bleService = this.lockPub.bleService;
			if (_bleService == null)
				return;
			int state = _bleService.getConnectionState();
			// If the link is no longer connected, no request is sent and the loop stops quietly.
			if (BluetoothProfile.STATE_CONNECTED == state)
				lockPub.readPaswdAndCardKey(device, device.getDeviceId(), device.getDevicePsw(), this.keyIndex + 1);
		}
	}

	@Override
	public final void readVerInfoCallBack(int _result, String ver, String type, int deviceType) {
		if (device != null) {
			lockPub.disconnectDevice(device);
			device = null;
		}
	}

	@Override
	public final void registeDeviceCallBack(int _result) {
		if (device != null) {
			lockPub.disconnectDevice(device);
			device = null;
		}
	}

	@Override
	public final void resetDeviceCallBack(int _result) {
		if (device != null) {
			lockPub.disconnectDevice(device);
			device = null;
		}
	}

	/**
	 * Any result other than 0, or any type other than 1, sends nothing. Every case uses device, so
	 * this has to run before a result callback nulls it.
	 */
	@Override
	public final void servicefoundCallBack(int _result, int _type) {
		if (_result == 0) {
			if (_type == 1) {
				switch (this.operateType) {
				case 1:
					// Passes both the device's own id and the deviceId field, which holds the
					// constructor's func_id.
					lockPub.openDevice(this.device, this.device.getDeviceId(), deviceId);
					break;
				case 2:
					lockPub.openDeviceUserId(this.device, this.device.getDeviceId(), deviceId, userIdentity, userId);
					break;
				case 3:
					// Sends only the identity and password, so those have to be set before
					// services are found.
					lockPub.openDeviceExt(this.device, userIdentity, this.openPassword);
					break;
				case 4:
					lockPub.readDeviceInfo(device, deviceId);
					break;
				case 5:
					lockPub.addPaswdAndCardKey(this.device, this.device.getDeviceId(), deviceId, this.keyType,
							userIdentity, this.keyValue, this.startTime, this.validDays, this.validFlag);
					break;
				case 6:
					// Starts the paged read at keyIndex, which is 0 after construction.
					lockPub
							.readPaswdAndCardKey(device, device.getDeviceId(), device.getDevicePsw(), this.keyIndex);
					break;
				case 7:
					lockPub.deletePaswdAndCardKey(device, device.getDeviceId(), deviceId, deleteKeyIndex,
							userIdentity);
					break;
				case 8:
					lockPub.modifyDevicePassword(this.device, this.device.getDeviceId(), deviceId, newPassword);
					break;
				case 9:
					lockPub.modifyDeviceName(this.device, this.device.getDeviceId(), deviceId, newName);
					break;
				case 10:
					lockPub.openLockWithUserSign(this.device, this.openPassword, userSign);
					break;
				case 11:
					// A delay of 0 or more takes the delay variant, and that call is given no
					// device object.
					if (configDelay >= 0) {
						lockPub.setDeviceConfigDelay(device.getDeviceId(), deviceId,
								this.configMode, this.configFlag, this.configLevel, this.configValue, this.configDelay);
					} else {
						lockPub.setDeviceConfig(device, device.getDeviceId(), deviceId,
								this.configMode, this.configFlag, this.configLevel, this.configValue);
					}
					break;
				case 12:
					lockPub.closeDevice(this.device, this.device.getDeviceId(), deviceId);
					break;
				case 14:
					lockPub.readVerInfo(device);
					break;
				case 15:
					lockPub.configWifiHeartBeat(device, device.getDeviceId(), deviceId,
							this.heartbeatInterval, this.heartbeatCount);
					break;
				case 16:
					lockPub.openDevice(device, device.getDeviceId(), deviceId, this.openMode);
					break;
				case 17:
					device.getDeviceId();
					lockPub.flashModifyKey(device, deviceId,
							this.flashIndex, this.keyList, this.periodList, this.scheduleList);
					break;
				case 18:
					break;
				case 19:
					lockPub.flashDeleteKey(device, device.getDeviceId(), deviceId, this.flashIndex,
						this.flashKey);
					break;
				case 20:
					lockPub.readIbeaconConfig(device, device.getDeviceId(), deviceId);
					break;
				case 21:
					lockPub.setIbeaconConfig(device, device.getDeviceId(), deviceId, this.ibeaconMajor,
							this.ibeaconMinor, this.ibeaconInterval, this.ibeaconTxPower);
					break;
				case 22:
					lockPub.setIbeaconUUID(device, device.getDeviceId(), deviceId, this.ibeaconUuid);
					break;

				case 23:
					lockPub.readDeviceConfig(device, device.getDeviceId(), deviceId);
					break;
				case 24:
					lockPub.readClock(device, device.getDeviceId(), deviceId);
					break;
				case 25:
					// clockTime must be set before dispatch, because Calendar.setTime(null) throws
					// NullPointerException. The month is converted from 0-based to 1-based as in
					// readDeviceInfoCallBack.
					Calendar mCalendar = Calendar.getInstance();
					mCalendar.setTime(this.clockTime);
					lockPub.setClock(device, device.getDeviceId(), deviceId, mCalendar
							.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH) + 1, mCalendar
							.get(Calendar.DAY_OF_MONTH), mCalendar.get(Calendar.HOUR_OF_DAY), mCalendar
							.get(Calendar.MINUTE), mCalendar.get(Calendar.SECOND));
					break;
				case 32:
					// Splits the address into four separate ints in array order, alongside the
					// port and the domain.
					lockPub.configServer(device, device.getDeviceId(), deviceId, this.serverPort,
							this.serverAddress[0], this.serverAddress[1], this.serverAddress[2], this.serverAddress[3],
								this.serverDomain);
					break;
				case 33:
					lockPub.setDefaultDevice(device, device.getDeviceId(), deviceId);
					break;
				case 34:
					lockPub.registeDevice(device, device.getDeviceId(), deviceId, this.registerCode);
					break;
				case 35:
					// This and the later sensor and key-code calls get only the two ids, not the
					// device object.
					lockPub.modifyPwdCommunityUnit(device.getDeviceId(), deviceId, this.startIndex,
							this.endIndex, this.cardNumber, this.cardType, this.cardFlag);
					break;
				case 36:
					lockPub.delAllPaws(device.getDeviceId(), deviceId);
					break;
				case 37:
					lockPub.addPwdTimeLimit(device.getDeviceId(), deviceId, this.keyType,
							this.userIdentity, this.keyValue, this.startDate, this.endDate);
					break;
				case 38:
					lockPub.confSensitivity(device.getDeviceId(), deviceId, this.sensitivity);
					break;
				case 39:
					lockPub.setFollowDevicesToScanDevices(device.getDeviceId(), deviceId, this.deviceList);
					break;
				case 40:
					lockPub.confSenseBeginMode(device.getDeviceId(), deviceId, this.timeout, this.retryCount);
					break;
				case 41:
					// Throws ClassCastException if element 0 is not an Integer, or
					// IndexOutOfBoundsException if the list is empty.
					lockPub.readSenseTime(device.getDeviceId(), deviceId, (Integer) this.valueList.get(0));
					break;
				case 42:
					lockPub.readStartSenseTime(device.getDeviceId(), deviceId, this.timeout);
					break;
				case 43:
					lockPub.readSenseSwitchNum(device.getDeviceId(), deviceId);
					break;
				case 44:
					// Throws ClassCastException if element 0 is not a String.
					lockPub.activeSwitchNum(device.getDeviceId(), deviceId, (String) this.passwordList.get(0));
					break;
				case 45:
					lockPub.initDevicePassword(this.device, this.device.getDeviceId(), deviceId, newPassword);
					break;
				case 46:
					// Uses the same first element of valueList as case 41, but this call also gets
					// the device.
					lockPub.adjustSensitivity(device, device.getDeviceId(), deviceId, (Integer) this.valueList.get(0));
					break;
				case 47:
					lockPub.configSendKeyCode(device.getDeviceId(), deviceId, this.valueList);
					break;
				case 48:
					lockPub.sync(device.getDeviceId(), deviceId);
					break;
				case 49:
					lockPub.confAllKeyCode(device.getDeviceId(), deviceId, this.passwordList);
					break;
				case 50:
					device.getDeviceId();
					lockPub.callElevator();
					break;
				case 51:
					lockPub.modifyIbeaconuuid(device.getDeviceId(), deviceId, this.passwordList);
					break;
				}
			}
		}
	}

	/**
	 * Closes the session after the clock write. This is not reached for the write from
	 * readDeviceInfoCallBack if device was already nulled.
	 */
	@Override
	public final void setClockCallBack(int _result) {
		if (device != null) {
			lockPub.disconnectDevice(device);
			device = null;
		}
	}

	@Override
	public final void setDefaultDeviceCallBack(int _result) {
		if (device != null) {
			lockPub.disconnectDevice(device);
			device = null;
		}
	}

	@Override
	public final void setDeviceConfigCallBack(int _result) {
		if (device != null) {
			lockPub.disconnectDevice(device);
			device = null;
		}
	}

	@Override
	public final void setGPRSAPNCallBack(int _result) {
		// The base class handles the result first, then the device is disconnected and cleared.
		super.setGPRSAPNCallBack(_result);
		if (device != null) {
			lockPub.disconnectDevice(device);
			device = null;
		}
	}

	@Override
	public final void setLoraLockConfCallBack(int _result) {
		// The base class handles the result first, then the device is disconnected and cleared.
		super.setLoraLockConfCallBack(_result);
		if (device != null) {
			lockPub.disconnectDevice(device);
			device = null;
		}
	}

	@Override
	public final void setLoraSlaveListCallBack(int _result) {
		// The base class handles the result first, then the device is disconnected and cleared.
		super.setLoraSlaveListCallBack(_result);
		if (device != null) {
			lockPub.disconnectDevice(device);
			device = null;
		}
	}
}
