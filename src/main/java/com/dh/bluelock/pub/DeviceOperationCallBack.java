/*
 * Carries one operation against a lock, from service discovery to disconnect. Callers fill in its
 * parameters through the setters and pick an operateMode. When servicefoundCallBack reports (0,
 * 1), the switch sends the matching BlueLockPub command built from those stored values. Most
 * result callbacks then ask pub to disconnect the device and clear the device reference, so a
 * repeated result does not disconnect again; reading keys instead pages through indexes until the
 * reported count is reached. disconnectDeviceCallBack records the disconnect time on pub, removes
 * pub's result callback and cancels queued handler messages of what 25, so parameters have to be
 * set before service discovery completes.
 */
package com.dh.bluelock.pub;

import android.util.Log;

import com.dh.bluelock.imp.BlueLockPubCallBackBase;
import com.dh.bluelock.object.LEDevice;
import com.dh.bluelock.service.BluetoothBoardService;
import com.dh.bluelock.util.CodeGenerator;
import com.dh.bluelock.util.Constants;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

final class DeviceOperationCallBack extends BlueLockPubCallBackBase {

    /**
     * Starts in mode 4, so service discovery leads to readDeviceInfo; secondaryId and extInfo stay
     * null until set.
     */
    public DeviceOperationCallBack(final BlueLockPub blueLockPub,
                                   final LEDevice paramDevice, final String paramString) {
        super();
        this.pub = blueLockPub;

        this.device = paramDevice;
        this.deviceAddress = paramString;
        this.operateMode = 4;

        this.resetKeyCounters();
    }

    /**
     * Takes the mode explicitly, together with the secondaryId that modes 2, 3, 5, 7 and 37 read
     * and the extInfo that modes 3 and 10 read. Any int is accepted, and a value the switch does
     * not list makes servicefoundCallBack send nothing.
     */
    public DeviceOperationCallBack(final BlueLockPub blueLockPub,
                                   final LEDevice paramDevice, final String paramString1,
                                   final String paramString2, final String paramString3,
                                   final int paramInt) {
        super();
        this.pub = blueLockPub;

        this.device = paramDevice;
        this.deviceAddress = paramString1;
        this.secondaryId = paramString2;
        this.extInfo = paramString3;
        this.operateMode = paramInt;

        this.resetKeyCounters();
    }

    /**
     * Puts key paging back at the start, so mode 6 first asks for index 0 unless setKeyIndex is
     * called afterwards.
     */
    private void resetKeyCounters() {
        this.keyIndex = 0;
        this.keyCount = 0;
    }

    public final void setUserIndex(final int paramInt) {
        this.userIndex = paramInt;
    }

    public final void setPswdType(final int paramInt) {
        this.pswdType = paramInt;
    }

    public final void setFlagValue(final int paramInt) {
        this.flagValue = paramInt;
    }

    public final void setDeleteMode(final int paramInt) {
        this.deleteMode = paramInt;
    }

    public final void setSecondaryId(final String paramString) {
        this.secondaryId = paramString;
    }

    public final void setStartTime(final Date paramDate) {
        this.startTime = paramDate;
    }

    /**
     * Only mode 17 reads userKeyList, cardKeyList and dataList, handing all three to flashAddKey.
     */
    public final void setUserKeyList(final List paramList) {
        this.userKeyList = paramList;
    }

    /**
     * readyFlag is false unless set here, and in that case readDeviceInfoCallBack disconnects
     * instead of writing the date-time message.
     */
    public final void setReadyFlag(final boolean paramBoolean) {
        this.readyFlag = paramBoolean;
    }

    /**
     * Mode 32 reads indexes 0 to 3 of this array, so it needs at least four entries by the time
     * that mode runs.
     */
    public final void setConfigValues(final int[] paramArrayOfInt) {
        this.configValues = paramArrayOfInt;
    }

    /**
     * The disconnect-then-clear pattern used by the result callbacks below: the first delivery
     * asks pub to disconnect and nulls device, and a second delivery finds device null and does
     * nothing. The status argument is not inspected.
     */
    public final void addPaswdAndCardKeyCallBack(final int paramInt) {
        if (this.device != null) {
            this.pub.disconnectDevice(this.device);
            this.device = null;
        }
    }

    public final void setUserSignFlag(final int paramInt) {
        this.userSignFlag = paramInt;
    }

    public final void setExtInfo(final String paramString) {
        this.extInfo = paramString;
    }

    public final void setEndTime(final Date paramDate) {
        this.endTime = paramDate;
    }

    public final void setCardKeyList(final List paramList) {
        this.cardKeyList = paramList;
    }

    public final void setUserKeyType(final int paramInt) {
        this.userKeyType = paramInt;
    }

    public final void setPaswdCode(final String paramString) {
        this.paswdCode = paramString;
    }

    public final void setClockTime(final Date paramDate) {
        this.clockTime = paramDate;
    }

    public final void setDataList(final List paramList) {
        this.dataList = paramList;
    }

    public final void confCommunityUnitCallBack(final int paramInt) {
        if (this.device != null) {
            this.pub.disconnectDevice(this.device);
            this.device = null;
        }
    }

    public final void confDeviceIdAndUnitCallBack(final int paramInt) {
        if (this.device != null) {
            this.pub.disconnectDevice(this.device);
            this.device = null;
        }
    }

    public final void configServerCallBack(final int paramInt) {
        if (this.device != null) {
            this.pub.disconnectDevice(this.device);
            this.device = null;
        }
    }

    public final void configWifiCallBack(final int paramInt) {
        if (this.device != null) {
            this.pub.disconnectDevice(this.device);
            this.device = null;
        }
    }

    public final void configWifiHeartBeatCallBack(final int paramInt) {
        if (this.device != null) {
            this.pub.disconnectDevice(this.device);
            this.device = null;
        }
    }

    public final void setKeyType(final int paramInt) {
        this.keyType = paramInt;
    }

    public final void setDeviceAddress(final String paramString) {
        this.deviceAddress = paramString;
    }

    public final void setRecordList(final List paramList) {
        this.recordList = paramList;
    }

    public final void delCommunityUnitCallBack(final int paramInt) {
        if (this.device != null) {
            this.pub.disconnectDevice(this.device);
            this.device = null;
        }
    }

    /**
     * Runs the base-class handling before disconnecting; the other overrides here that call super
     * keep the same order.
     */
    public final void delLockRecordCallBack(final int paramInt) {
        super.delLockRecordCallBack(paramInt);

        if (this.device != null) {
            this.pub.disconnectDevice(this.device);
            this.device = null;
        }
    }

    public final void deletePaswdAndCardKeyCallBack(final int paramInt) {
        if (this.device != null) {
            this.pub.disconnectDevice(this.device);
            this.device = null;
        }
    }

    /**
     * Runs when the link drops. The current time is stored on pub, the result callback registered
     * on pub is removed, and queued messages of what 25 on pub's handler are dropped so none is
     * delivered afterwards. device is not cleared here.
     */
    public final void disconnectDeviceCallBack(final int paramInt1,
                                               final int paramInt2) {
        this.pub.lastDisconnectTime = System.currentTimeMillis();

        this.pub.removeResultCallBack(this.pub.resultCallBack);

        this.operateLockMode = 1;

        this.pub.handler.removeMessages(25);
    }

    public final void setKeyStart(final int paramInt) {
        this.keyStart = paramInt;
    }

    public final void setNewPassword(final String paramString) {
        this.newPassword = paramString;
    }

    /**
     * Modes 49 and 51 send nameList whole, while mode 44 sends only its first element, cast to
     * String.
     */
    public final void setNameList(final List paramList) {
        this.nameList = paramList;
    }

    public final void setKeyEnd(final int paramInt) {
        this.keyEnd = paramInt;
    }

    public final void setNewName(final String paramString) {
        this.newName = paramString;
    }

    /**
     * Mode 47 sends valueList whole; modes 41 and 46 read only its first element as an Integer, so
     * the list must be non-empty for them.
     */
    public final void setValueList(final List paramList) {
        this.valueList = paramList;
    }

    public final void factoryTestCallBack(final int paramInt) {
        if (this.device != null) {
            this.pub.disconnectDevice(this.device);
            this.device = null;
        }
    }

    /**
     * Changes which command the next servicefoundCallBack sends; the switch there lists every
     * handled value.
     */
    public final void setOperateMode(final int paramInt) {
        this.operateMode = paramInt;
    }

    public final void setFlashKeyName(final String paramString) {
        this.flashKeyName = paramString;
    }

    public final void setKeyIndex(final int paramInt) {
        this.keyIndex = paramInt;
    }

    public final void setServerAddress(final String paramString) {
        this.serverAddress = paramString;
    }

    public final void setCtrlMode(final int paramInt) {
        this.ctrlMode = paramInt;
    }

    public final void setIbeaconUuid(final String paramString) {
        this.ibeaconUuid = paramString;
    }

    public final void setCtrlTime(final int paramInt) {
        this.ctrlTime = paramInt;
    }

    public final void setRegisterCode(final String paramString) {
        this.registerCode = paramString;
    }

    public final void setCtrlCount(final int paramInt) {
        this.ctrlCount = paramInt;
    }

    public final void setUserId(final String paramString) {
        this.userId = paramString;
    }

    public final void setCtrlFlag(final int paramInt) {
        this.ctrlFlag = paramInt;
    }

    public final void setLockCode(final String paramString) {
        this.lockCode = paramString;
    }

    public final void setCtrlLimit(final int paramInt) {
        this.ctrlLimit = paramInt;
    }

    public final void modifyDeviceNamCallBack(final int paramInt) {
        if (this.device != null) {
            this.pub.disconnectDevice(this.device);
            this.device = null;
        }
    }

    public final void modifyDevicePasswordCallBack(final int paramInt) {
        if (this.device != null) {
            this.pub.disconnectDevice(this.device);
            this.device = null;
        }
    }

    public final void setHeartBeatInterval(final int paramInt) {
        this.heartBeatInterval = paramInt;
    }

    public final void setHeartBeatCount(final int paramInt) {
        this.heartBeatCount = paramInt;
    }


    /**
     * device's type is read only while device is still set. Its type string is read as
     * hexadecimal, and for type 2 the operation stays open and device is kept.
     */
    public final void openCloseDeviceCallBack(final int paramInt1, final int paramInt2, final String... paramVarArgs) {
        // For example, type "0A" parses to 10, so pub.finishOpenClose ends the operation and
        // device is cleared, while "02" parses to 2 and nothing happens. This path calls
        // finishOpenClose rather than disconnectDevice. A type string that is not valid
        // hexadecimal makes Integer.parseInt throw NumberFormatException.
        if (this.device != null && 2 != Integer.parseInt(this.device.getDeviceType(), 16)) {
            if (this.device != null) {
                this.pub.finishOpenClose();
                this.device = null;
            }
        }
    }

    public final void setOpenFlag(final int paramInt) {
        this.openFlag = paramInt;
    }

    public final void setFlashKeyIndex(final int paramInt) {
        this.flashKeyIndex = paramInt;
    }

    public final void setServerMode(final int paramInt) {
        this.serverMode = paramInt;
    }

    /**
     * The reported clock values are not stored; the only effect is the disconnect.
     */
    public final void readClockCallBack(final int paramInt1, final int paramInt2, final int paramInt3,
                                        final int paramInt4, final int paramInt5, final int paramInt6, final int paramInt7) {
        if (this.device != null) {
            this.pub.disconnectDevice(this.device);
            this.device = null;
        }
    }

    public final void readCommunityUnitCallBack(final int paramInt1, final int paramInt2,
                                                final int paramInt3, final List paramList) {
        if (this.device != null) {
            this.pub.disconnectDevice(this.device);
            this.device = null;
        }
    }

    /**
     * Only a first argument of 0 stores the reported values, and the argument order differs from
     * the assignment order: for example, (0, 1, 5, 3, 0) gives ctrlMode 1, ctrlTime 5, ctrlCount 3
     * and ctrlFlag 0. These are the same fields mode 11 sends. The device is disconnected whatever
     * the status.
     */
    public final void readDeviceConfigCallBack(int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5) {
        if (paramInt1 == 0) {
            this.ctrlTime = paramInt3;
            this.ctrlCount = paramInt4;
            this.ctrlFlag = paramInt5;
            this.ctrlMode = paramInt2;

        }

        if (this.device != null) {
            this.pub.disconnectDevice(this.device);
            this.device = null;
        }
    }

    /**
     * Six-argument form that behaves like the five-argument one above and ignores its sixth
     * argument.
     */
    public final void readDeviceConfigCallBack(int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, int paramInt6) {
        if (paramInt1 == 0) {
            this.ctrlTime = paramInt3;
            this.ctrlCount = paramInt4;
            this.ctrlFlag = paramInt5;
            this.ctrlMode = paramInt2;
        }

        if (this.device != null) {
            this.pub.disconnectDevice(this.device);
            this.device = null;
        }
    }

    /**
     * Without readyFlag this disconnects at once and leaves device set. Otherwise, if a service
     * exists and its connection state is 2, it writes a date-time message keyed by the string the
     * device reported and the stored address. A missing service or any other state sends nothing
     * and does not disconnect.
     */
    public final void readDeviceInfoCallBack(int paramInt1, String paramString, int paramInt2) {
        BluetoothBoardService bluetoothBoardService;

        if (!this.readyFlag) {
            this.pub.disconnectDevice(this.device);
            return;
        }
        bluetoothBoardService = this.pub.boardService;
        if (bluetoothBoardService == null) {
            return;
        }
        if (2 == bluetoothBoardService.getConnectionState()) {
            // Calendar fields 1, 2, 5, 11, 12 and 13 are YEAR, MONTH, DAY_OF_MONTH, HOUR_OF_DAY,
            // MINUTE and SECOND. MONTH counts from 0, hence the added 1, so March is sent as 3.
            Calendar localCalendar = Calendar.getInstance();

            bluetoothBoardService.writeCommand(CodeGenerator.buildKeyedDateTimeMessage(
                    paramString, this.deviceAddress,
                    localCalendar.get(1),
                    1 + localCalendar.get(2),
                    localCalendar.get(5),
                    localCalendar.get(11),
                    localCalendar.get(12),
                    localCalendar.get(13)));
        }
    }

    public final void readDeviceUnitCallBack(final int paramInt, final String paramString1,
                                             final String paramString2) {
        if (this.device != null) {
            this.pub.disconnectDevice(this.device);
            this.device = null;
        }
    }

    public final void readGPRSAPNCallBack(final int paramInt, final String paramString) {
        super.readGPRSAPNCallBack(paramInt, paramString);

        if (this.device != null) {
            this.pub.disconnectDevice(this.device);
            this.device = null;
        }
    }

    public final void readInputStatusCallBack(final int paramInt1, final int paramInt2) {
        if (this.device != null) {
            this.pub.disconnectDevice(this.device);
            this.device = null;
        }
    }

    public final void readLockRecordCallBack(final int paramInt1, final int paramInt2, final int paramInt3,
                                             final List paramList) {
        super.readLockRecordCallBack(paramInt1, paramInt2, paramInt3, paramList);

        if (this.device != null) {
            this.pub.disconnectDevice(this.device);
            this.device = null;
        }
    }

    public final void readLoraLockConfCallBack(final int paramInt1, final int paramInt2, final int paramInt3,
                                               final int paramInt4, final int paramInt5, final int paramInt6) {
        super.readLoraLockConfCallBack(paramInt1, paramInt2, paramInt3, paramInt4, paramInt5, paramInt6);

        if (this.device != null) {
            this.pub.disconnectDevice(this.device);
            this.device = null;
        }
    }

    /**
     * Pages through stored keys one request at a time: the second argument is the key count and
     * the third is the index just reported. With a count of 3, reports at index 0, 1 and 2 each
     * request index plus one, and the report at index 3 disconnects. A count of 0 disconnects
     * straight away.
     */
    public final void readPaswdAndCardKeyCallBack(final int paramInt1, final int paramInt2, final int paramInt3,
                                                  final String paramString, final int paramInt4) {
        BluetoothBoardService bluetoothBoardService;

        if (paramInt2 != 0) {
            this.keyIndex = paramInt3;
            this.keyCount = paramInt2;
            if (Constants.DEBUGGABLE) {
                Log.e(this.pub.tag, "readPaswdAndCardKeyCallBack keyIndex:" + this.keyIndex + " keyCount:" + this.keyCount);
            }
            if (this.keyIndex < paramInt2) {
                bluetoothBoardService = this.pub.boardService;
                if (bluetoothBoardService == null) {
                    return;
                }
                // A missing service or a connection state other than 2 stops paging without
                // disconnecting.
                if (2 == bluetoothBoardService.getConnectionState()) {
                    this.pub.readPaswdAndCardKey(this.device, this.device.getDeviceId(), this.device.getDevicePsw(), 1 + this.keyIndex);
                }
                return;
            }
        }

        // Reached when the count is 0 or the index has reached it; device is passed to pub but is
        // not cleared.
        this.pub.disconnectDevice(this.device);
    }

    public final void readVerInfoCallBack(final int paramInt1, final String paramString1, final String paramString2, final int paramInt2) {
        if (this.device != null) {
            this.pub.disconnectDevice(this.device);
            this.device = null;
        }
    }

    public final void registeDeviceCallBack(final int paramInt) {
        if (this.device != null) {
            this.pub.disconnectDevice(this.device);
            this.device = null;
        }
    }

    public final void resetDeviceCallBack(final int paramInt1) {
        if (this.device != null) {
            this.pub.disconnectDevice(this.device);
            this.device = null;
        }
    }

    public final void setIbeaconMajor(final int paramInt) {
        this.ibeaconMajor = paramInt;
    }

    /**
     * Acts only on the arguments (0, 1); any other pair returns without sending. Mode 18, and the
     * modes the switch omits (13, 26 to 31 and anything outside 1 to 52), send nothing. Every
     * other case dereferences device, so device must be set before this is delivered.
     */
    public final void servicefoundCallBack(final int paramInt1, final int paramInt2) {
        if ((paramInt1 != 0) || (paramInt2 != 1)) {
            return;
        }

        switch (this.operateMode) {
            // Modes 1 and 52 send the same openDevice call.
            case 1: // '\001'
                this.pub.openDevice(this.device, this.device.getDeviceId(), this.deviceAddress);
                return;
            case 2: // '\002'
                this.pub.openDeviceUserId(this.device, this.device.getDeviceId(), this.deviceAddress, this.secondaryId, this.userId);
                return;
            case 4: // '\004'
                this.pub.readDeviceInfo(this.device, this.deviceAddress);
                return;
            case 5: // '\005'
                // Mode 5 is the only reader of keyType, keyStart and keyEnd.
                this.pub.addPaswdAndCardKey(this.device, this.device.getDeviceId(), this.deviceAddress, this.userKeyType, this.secondaryId, this.paswdCode, this.keyType, this.keyStart, this.keyEnd);
                return;
            case 6: // '\006'
                // Starts paging at keyIndex, passing the device password as
                // readPaswdAndCardKeyCallBack does when it continues the paging.
                this.pub.readPaswdAndCardKey(this.device, this.device.getDeviceId(), this.device.getDevicePsw(), this.keyIndex);
                return;
            case 7: // '\007'
                this.pub.deletePaswdAndCardKey(this.device, this.device.getDeviceId(), this.deviceAddress, this.deleteMode, this.secondaryId);
                return;
            case 8: // '\b'
                this.pub.modifyDevicePassword(this.device, this.device.getDeviceId(), this.deviceAddress, this.newPassword);
                return;
            case 9: // '\t'
                this.pub.modifyDeviceName(this.device, this.device.getDeviceId(), this.deviceAddress, this.newName);
                return;
            case 10: // '\n'
                this.pub.openLockWithUserSign(this.device, this.extInfo, this.userSignFlag);
                return;
            case 11: // '\013'
                // With ctrlLimit at its default of 0 the limit form is chosen; only a negative
                // limit selects setDeviceConfig, the form that also receives device.
                if (this.ctrlLimit >= 0) {
                    this.pub.setDeviceConfigWithLimit(this.device.getDeviceId(), this.deviceAddress, this.ctrlMode, this.ctrlTime, this.ctrlCount, this.ctrlFlag, this.ctrlLimit);
                    return;
                } else {
                    this.pub.setDeviceConfig(this.device, this.device.getDeviceId(), this.deviceAddress, this.ctrlMode, this.ctrlTime, this.ctrlCount, this.ctrlFlag);
                }

                return;
            case 12: // '\f'
                this.pub.closeDevice(this.device, this.device.getDeviceId(), this.deviceAddress);
                return;
            case 14: // '\016'
                this.pub.readVerInfo(this.device);
                return;
            case 15: // '\017'
                // Mode 15 is the only reader of heartBeatInterval and heartBeatCount.
                this.pub.configWifiHeartBeat(this.device, this.device.getDeviceId(), this.deviceAddress, this.heartBeatInterval, this.heartBeatCount);
                return;
            case 16: // '\020'
                // Mode 16 is the openDevice form that also carries openFlag.
                this.pub.openDevice(this.device, this.device.getDeviceId(), this.deviceAddress, this.openFlag);
                return;
            case 17: // '\021'
                this.device.getDeviceId();
                this.pub.flashAddKey(this.device, this.deviceAddress, this.flashKeyIndex, this.userKeyList, this.cardKeyList, this.dataList);
                return;
            case 18: // '\022'
                return;
            case 19: // '\023'
                this.pub.flashDeleteKey(this.device, this.device.getDeviceId(), this.deviceAddress, this.flashKeyIndex, this.flashKeyName);
                return;
            case 23: // '\027'
                this.pub.readDeviceConfig(this.device, this.device.getDeviceId(), this.deviceAddress);
                return;
            case 51: // '3'
                this.pub.sendNameListConfig(this.device.getDeviceId(), this.deviceAddress, this.nameList);
                return;
            case 52: // '4'
                this.pub.openDevice(this.device, this.device.getDeviceId(), this.deviceAddress);
                return;
            case 50: // '2'
                this.device.getDeviceId();
                this.pub.sendPendingCommand();
                return;
            case 46: // '.'
                this.pub.adjustSensitivity(this.device, this.device.getDeviceId(), this.deviceAddress, (Integer) this.valueList.get(0));
                return;
            case 45: // '-'
                this.pub.initDevicePassword(this.device, this.device.getDeviceId(), this.deviceAddress, this.newPassword);
                return;
            case 41: // ')'
                this.pub.sendSingleValue(this.device.getDeviceId(), this.deviceAddress, (Integer) this.valueList.get(0));
                return;
            case 42: // '*'
                this.pub.sendPswdType(this.device.getDeviceId(), this.deviceAddress, this.pswdType);
                return;
            case 43: // '+'
                this.pub.sendStatusQuery(this.device.getDeviceId(), this.deviceAddress);
                return;
            case 49: // '1'
                this.pub.sendNameList(this.device.getDeviceId(), this.deviceAddress, this.nameList);
                return;
            case 48: // '0'
                this.pub.sendDataQuery(this.device.getDeviceId(), this.deviceAddress);
                return;
            case 47: // '/'
                this.pub.sendValueList(this.device.getDeviceId(), this.deviceAddress, this.valueList);
                return;
            case 44: // ','
                this.pub.sendSingleName(this.device.getDeviceId(), this.deviceAddress, (String) this.nameList.get(0));
                return;
            case 40: // '('
                this.pub.sendPswdTypeAndFlag(this.device.getDeviceId(), this.deviceAddress, this.pswdType, this.flagValue);
                return;
            case 39: // '\''
                this.pub.sendRecordList(this.device.getDeviceId(), this.deviceAddress, this.recordList);
                return;
            case 38: // '&'
                this.pub.sendUserIndex(this.device.getDeviceId(), this.deviceAddress, this.userIndex);
                return;
            case 37: // '%'
                // Shares userKeyType, secondaryId and paswdCode with mode 5, but sends startTime
                // and endTime in place of the key type and range.
                this.pub.sendTimedKey(this.device.getDeviceId(), this.deviceAddress, this.userKeyType, this.secondaryId, this.paswdCode, this.startTime, this.endTime);
                return;
            case 36: // '$'
                this.pub.sendQueryCommand(this.device.getDeviceId(), this.deviceAddress);
                return;
            case 35: // '#'
                // Mode 35 is the only reader of the five lock fields set by setLockMode through
                // setLockCount.
                this.pub.sendLockSettings(this.device.getDeviceId(), this.deviceAddress, this.lockMode, this.lockFlag, this.lockCode, this.lockLevel, this.lockCount);
                return;
            case 34: // '"'
                this.pub.registeDevice(this.device, this.device.getDeviceId(), this.deviceAddress, this.registerCode);
                return;
            case 33: // '!'
                this.pub.setDefaultDevice(this.device, this.device.getDeviceId(), this.deviceAddress);
                return;
            case 32: // ' '
                this.pub.configServer(this.device, this.device.getDeviceId(), this.deviceAddress, this.serverMode, this.configValues[0], this.configValues[1], this.configValues[2], this.configValues[3], this.serverAddress);
                return;
            case 25: // '\031'
                // clockTime must have been set before this mode runs; its fields are extracted as
                // in readDeviceInfoCallBack, with MONTH raised by one.
                Calendar localCalendar = Calendar.getInstance();

                localCalendar.setTime(this.clockTime);
                this.pub.setClock(this.device, this.device.getDeviceId(), this.deviceAddress, localCalendar.get(1), 1 + localCalendar.get(2), localCalendar.get(5), localCalendar.get(11), localCalendar.get(12), localCalendar.get(13));


                return;
            case 24: // '\030'
                this.pub.readClock(this.device, this.device.getDeviceId(), this.deviceAddress);
                return;
            case 22: // '\026'
                this.pub.setIbeaconUUID(this.device, this.device.getDeviceId(), this.deviceAddress, this.ibeaconUuid);
                return;
            case 21: // '\025'
                // Mode 21 is the only reader of the four numeric ibeacon fields, while mode 22
                // sends ibeaconUuid.
                this.pub.setIbeaconConfig(this.device, this.device.getDeviceId(), this.deviceAddress, this.ibeaconMajor, this.ibeaconMinor, this.ibeaconTxPower, this.ibeaconInterval);
                return;
            case 20: // '\024'
                this.pub.readIbeaconConfig(this.device, this.device.getDeviceId(), this.deviceAddress);
                return;
            case 3: // '\003'
                this.pub.openDeviceExt(this.device, this.secondaryId, this.extInfo);
                return;
        }
    }

    public final void setClockCallBack(final int paramInt) {
        if (this.device != null) {
            this.pub.disconnectDevice(this.device);
            this.device = null;
        }
    }

    public final void setDefaultDeviceCallBack(final int paramInt) {
        if (this.device != null) {
            this.pub.disconnectDevice(this.device);
            this.device = null;
        }
    }

    public final void setDeviceConfigCallBack(final int paramInt) {
        if (this.device != null) {
            this.pub.disconnectDevice(this.device);
            this.device = null;
        }
    }

    public final void setGPRSAPNCallBack(final int paramInt) {
        super.setGPRSAPNCallBack(paramInt);

        if (this.device != null) {
            this.pub.disconnectDevice(this.device);
            this.device = null;
        }
    }

    /**
     * Restores the reference that the result callbacks clear. Every case in servicefoundCallBack
     * except 18 dereferences it, so it must be set again before another round of service
     * discovery.
     */
    public final void setLeDevice(final LEDevice paramDevice) {
        this.device = paramDevice;
    }

    public final void setLoraLockConfCallBack(final int paramInt) {
        super.setLoraLockConfCallBack(paramInt);

        if (this.device != null) {
            this.pub.disconnectDevice(this.device);
            this.device = null;
        }
    }

    public final void setLoraSlaveListCallBack(final int paramInt) {
        super.setLoraSlaveListCallBack(paramInt);

        if (this.device != null) {
            this.pub.disconnectDevice(this.device);
            this.device = null;
        }
    }

    public final void setIbeaconMinor(final int paramInt) {
        this.ibeaconMinor = paramInt;
    }

    public final void setIbeaconTxPower(final int paramInt) {
        this.ibeaconTxPower = paramInt;
    }

    public final void setIbeaconInterval(final int paramInt) {
        this.ibeaconInterval = paramInt;
    }

    public final void setLockMode(final int paramInt) {
        this.lockMode = paramInt;
    }

    public final void setLockFlag(final int paramInt) {
        this.lockFlag = paramInt;
    }

    public final void setLockLevel(final int paramInt) {
        this.lockLevel = paramInt;
    }

    public final void setLockCount(final int paramInt) {
        this.lockCount = paramInt;
    }

    private int ctrlCount;

    private int ctrlFlag;

    /**
     * Defaults to 0; a negative value switches mode 11 to the form without a limit.
     */
    private int ctrlLimit;

    private int ctrlMode;

    private int ctrlTime;

    /**
     * Non-null while an operation is pending; the result callbacks set it to null after asking pub
     * to disconnect.
     */
    private LEDevice device;

    /**
     * Serves as the address argument of most commands and as the address in the date-time message.
     */
    private String deviceAddress;

    private int heartBeatCount;

    private int heartBeatInterval;

    private int ibeaconInterval;

    private int ibeaconMajor;

    private int ibeaconMinor;

    private String ibeaconUuid;

    /**
     * The last count reported by readPaswdAndCardKeyCallBack, kept with keyIndex while paging.
     */
    private int keyCount;

    private int keyEnd;

    private int keyIndex;

    private int keyStart;

    private int keyType;

    private Date clockTime;

    private int[] configValues;

    private List userKeyList;

    private List cardKeyList;

    private List dataList;

    private List recordList;

    private int pswdType;

    private int flagValue;

    private int deleteMode;

    private int serverMode;

    private String serverAddress;

    private List nameList;

    private List valueList;

    private String newPassword;

    private String newName;

    private String userId;

    private int userSignFlag;

    private Date startTime;

    private Date endTime;

    private int userKeyType;

    private String paswdCode;

    private int lockMode;

    private int lockFlag;

    private String lockCode;

    private int lockLevel;

    private int lockCount;

    private int openFlag;

    private String secondaryId;

    private int flashKeyIndex;

    private String flashKeyName;

    private String registerCode;

    /**
     * Selects the command servicefoundCallBack sends; it is 4 when the short constructor is used.
     */
    private int operateMode;

    private int userIndex;

    private String extInfo;

    private boolean readyFlag;

    final BlueLockPub pub;
}
