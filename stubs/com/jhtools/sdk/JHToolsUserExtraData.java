/* Stand-in for the channel SDK's role report: the values that the game reports. */
package com.jhtools.sdk;

public class JHToolsUserExtraData {

    private int dataType;
    private int moneyNum;
    private long roleCreateTime;
    private long roleLevelUpTime;
    private String roleID;
    private String roleName;
    private String roleLevel;
    private int serverID;
    private String serverName;

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setMoneyNum(int moneyNum) {
        this.moneyNum = moneyNum;
    }

    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public void setRoleLevelUpTime(long roleLevelUpTime) {
        this.roleLevelUpTime = roleLevelUpTime;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setServerID(int serverID) {
        this.serverID = serverID;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    @Override
    public String toString() {
        return "dataType=" + dataType + " roleID=" + roleID + " roleName=" + roleName
                + " roleLevel=" + roleLevel + " serverID=" + serverID + " serverName=" + serverName
                + " moneyNum=" + moneyNum + " roleCreateTime=" + roleCreateTime
                + " roleLevelUpTime=" + roleLevelUpTime;
    }
}
