/*
 * Serializable model of one activity: times, bulletin, image, theme, join state, joined-user count
 * and participant avatars. Beyond plain accessors it derives display text. It builds two time
 * strings through DateUtil and picks a status label from string resources through
 * ArbChatApplication. Timestamps are stored as given and scaled only when they are formatted.
 */
package com.quavovo.hsing.model;

import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.utils.DateUtil;

import java.io.Serializable;
import java.util.List;

public class ActInfo implements Serializable
{

    /**
     * One field backs two getter and setter pairs, isIsJoin/setIsJoin and isJoin/setJoin, so
     * either pair reads and writes the same state.
     */
    private boolean isJoin;
    /**
     * Public, so callers can change it without going through setActId.
     */
    public  int     actId;
    private long    beginTime;
    private String  bulletin;
    private long    endTime;
    private String  image;
    private int     joinUser;
    private int     status;
    private int     themeType;
    private String  topic;
    private List<UserListDTO> userList;

    public int getActId()
    {
        return actId;
    }

    public long getBeginTime()
    {
        return beginTime;
    }
    
    /**
     * Multiplies the stored value by 1000 before formatting, so 1500000000 is passed as
     * 1500000000000. The product is a long, so it does not overflow for any realistic stored
     * value.
     */
    public String getBeginTimeStr() {
        return DateUtil.formatSlashDateTime(beginTime * 1000);
    }

    public String getBulletin()
    {
        return bulletin;
    }

    public long getEndTime()
    {
        return endTime;
    }
    
    /**
     * Same scaling by 1000 as getBeginTimeStr, applied to endTime.
     */
    public String getEndTimeStr() {
        return DateUtil.formatSlashDateTime(endTime * 1000);
    }

    public String getImage()
    {
        return image;
    }

    public int getJoinUser()
    {
        return joinUser;
    }

    public int getStatus()
    {
        return status;
    }
    
    /**
     * Maps status 1, 2 and 3 to the preparing, started and over labels. Any other value, including
     * the default 0 or a negative number, falls to the in-advance label. Strings are fetched on
     * every call, so they follow the current resources.
     */
    public String getStatusText() {
        switch (status) {
        case 1:
            return ArbChatApplication.getResString(R.string.party_preparing);
        case 2:
            return ArbChatApplication.getResString(R.string.party_has_started);
        case 3:
            return ArbChatApplication.getResString(R.string.party_is_over);
        default:
            return ArbChatApplication.getResString(R.string.party_in_advance);
        }
    }

    public int getThemeType()
    {
        return themeType;
    }

    public String getTopic()
    {
        return topic;
    }

    public List<UserListDTO> getUserList()
    {
        return userList;
    }

    public boolean isIsJoin()
    {
        return isJoin;
    }
    
    public boolean isJoin() {
        return isJoin;
    }

    public void setActId(int actId)
    {
        this.actId = actId;
    }

    public void setBeginTime(long beginTime)
    {
        this.beginTime = beginTime;
    }

    public void setBulletin(String bulletin)
    {
        this.bulletin = bulletin;
    }

    public void setEndTime(long endTime)
    {
        this.endTime = endTime;
    }

    public void setImage(String image)
    {
        this.image = image;
    }

    public void setIsJoin(boolean isJoin)
    {
        this.isJoin = isJoin;
    }
    
    public void setJoin(boolean isJoin) {
        this.isJoin = isJoin;
    }

    public void setJoinUser(int joinUser)
    {
        this.joinUser = joinUser;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

    public void setThemeType(int themeType)
    {
        this.themeType = themeType;
    }

    public void setTopic(String topic)
    {
        this.topic = topic;
    }

    public void setUserList(List<UserListDTO> userList)
    {
        this.userList = userList;
    }

    /**
     * Keeps only the avatar of each participant.
     */
    public static class UserListDTO implements Serializable
    {
        private String avatar;

        public String getAvatar()
        {
            return avatar;
        }

        public void setAvatar(String avatar)
        {
            this.avatar = avatar;
        }
    }

}
