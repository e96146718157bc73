package com.my.game.sdk.plugin.ext.info;

import com.google.gson.annotations.SerializedName;

/**
 * 用户角色信息的类
 */
public class RoleInfo {

    /**
     * 角色登录
     */
    public static final int ROLE_TYPE_LOGIN = 0;
    /**
     * 角色创建
     */
    public static final int ROLE_TYPE_CREATE = 1;
    /**
     * 角色升级
     */
    public static final int ROLE_TYPE_UPGRADE = 2;


    /**
     * 角色信息类型 0:表示角色登录; 1: 角色创建 ;2:角色升级（请见ROLE_TYPE_XXX）
     */
    @SerializedName("type")
    public int type;

    /**
     * 区服id
     */
    @SerializedName("serverid")
    public String serverid = "";

    /**
     * 区服名称
     */
    @SerializedName("servername")
    public String servername = "";

    /**
     * 角色id
     */
    @SerializedName("roleid")
    public String roleid = "";

    /**
     * 角色名字
     */
    @SerializedName("rolename")
    public String rolename = "";

    /**
     * 角色等级
     */
    @SerializedName("rolelevel")
    public int rolelevel;
}
