/*
 * Defines the integer result codes returned by the IM service and two reserved system-user ids as
 * plain int constants in nested interfaces. Callers compare a received code against these names.
 * Because there is no enum or lookup, nothing here checks that a received value is one of them.
 * The ranges follow the split described below: for example, 21007 has module prefix 21 (the friend
 * block) and error 007.
 */
package com.kuaishou.im.nano;

public interface ImEC {

  /**
   * Protobuf type {@code ImEC.ImErrorCode}
   */
  interface ImErrorCode {
    // xxxxx: 前两位是业务，后 3 位是错误码

    /** 如果没有错误码，返回 0 **/
    int SUCC = 0;

    /** MESSAGE 模块错误码 **/
    int MESSAGE_MIN = 20000;

    // COMMON 错误
    /** 参数错误 **/
    int ILLEGAL_PARAMETER  = 20001;
    /** 系统忙 **/
    int SYSTEM_BUSY    = 20002;
    /** 操作不合法 **/
    int ILLEGAL_USER =  20003;
    /** 非法参数长度过长 **/
    int PARAMETER_LEN_TOO_LONG =  20004;
    /** 数据库错误**/
    int DATABASE_ERROR_MYSQL =  20005;
    /**
     * Like 20005, these report a failure of one particular storage backend, HBase or Redis, in the
     * common 20 block. Callers can tell the stores apart only by the exact code.
     */
    int DATABASE_ERROR_HBASE =  20006;
    int DATABASE_ERROR_REDIS =  20007;
    /**
     * Common-block code with no description; its meaning rests on the name alone.
     */
    int USER_REGISTER_LIMIT_IN_ALPHA = 20008;
    /** 触发限流**/
    int FLOW_CONTROL = 20009;
    /** 账号被封禁，请 升级到最新版本**/
    int LOCKED_USER_ACCOUNT_NEED_UPDATE_VERSION = 20010;

    // FRIEND 错误
    /** 用户未注册**/
    int USER_NOT_REGISTER =  21003;
    /** 用户未找到 */
    int USER_NOT_FOUND = 21004;
    /** 发送添加联系人请求的时候需要验证 **/
    int FRIEND_ADD_NEED_VERIFY = 21005;
    /** 不存在联系人请求 **/
    int NO_FRIEND_REQUEST = 21006;
    /** 好友数过多 **/
    int TOO_MANY_FRIENDS = 21007;
    /** 添加联系人请求过于频繁 **/
    int FRIEND_REQUEST_TOO_FREQUENTLY = 21008;
    /** 需要是好友之后才能聊天 **/
    int CHAT_NEED_TO_BE_FRIEND = 21009;
    /** 添加好友被对方拒绝 **/
    int ADD_FRIEND_BLOCKED = 21010;
    /** 添加好友是自己 **/
    int CANNOT_ADD_FRIEND_TO_SELF = 21011;
    /** 关注 自己 **/
    int CANNOT_FOLLOW_SELF = 21012;
    /** 关注被对方拒绝 **/
    int ADD_FOLLOW_BLOCKED = 21013;
    /** 对方关注人数过多 **/
    int TARGET_FRIEND_TOO_MANY = 21014;
    /** 关注过多人 **/
    int TOO_MANY_IDOLS = 21015;
    /** 关注过多人 **/
    int FRIEND_FOLLOW_OVER_LIMIT = 21016;
    /** 关注被判定为骚扰 **/
    int FRIEND_FOLLOW_SPAM = 21017;
    /** 验证请求被对方拒绝 **/
    int FRIEND_ADD_VERIFY_IS_REFUSE = 21018;
    /** 两个用户直接不是好友关系 **/
    int NOT_FRIEND_RELATION = 21019;
    /** 设置备注名过长 **/
    int FRIEND_ALIAS_NAME_LENGTH_OVER_LIMIT = 21020;
    /** 请求好友，留言过长 */
    int LEAVE_MESSAGE_LENGTH_OVER_LIMIT = 21021;

    /** 会话不存在*/
    int SESSION_NOT_EXIST = 85000;

    // GROUP 错误码
    /** 群创建失败 **/
    int GROUP_CREATE_FAIL = 80100;
    /** 用户不是群成员 **/
    int NOT_GROUP_MEMBER = 80101;
    /** 用户没有群管理权限 **/
    int NOT_GROUP_ADMIN = 80102;
    /** 群删除失败 **/
    int GROUP_DELETE_FAIL = 80103;
    /** 管理员转移失败 **/
    int ADMIN_TRANSFER_FAIL = 80104;
    /** 群设置失败 **/
    int GROUP_SETTING_FAIL = 80105;
    /** 群成员数超过上限 **/
    int GROUP_EXCEED_MAX_NUMBERS = 80106;
    /** 管理员不能退群 */
    int GROUP_ADMIN_CANNOT_QUIT = 80107;
    /** 不能 踢 管理 */
    int CANNOT_KICK_ADMIN = 80108;
    /**
     * Group-block codes 80109 and 80110 continue the sequence after 80108 and carry no
     * description. Their 80 prefix places them in the group module.
     */
    int GROUP_NOT_EXISTS = 80109;
    int GROUP_NOT_ENOUGH_MEMBERS = 80110;
    // 用户创建的群超过最大群数上限
    int USER_CREATE_GROUP_EXCEED_MAX_COUNT = 80111;
    // 群名称不合法
    int GROUP_NAME_UNAVAILABLE =  80112 ;
    //用户昵称不合法
    int USER_NICK_NAME_UNAVAILABLE = 80113;
    // 群已解散
    int GROUP_OFF_LINE = 80114;
    //禁止建群
    int FORBID_USER_CREATE_GROUP = 80115;
    //群分享，不存在的群
    int GROUP_SHARE_GROUP_NOT_EXIST = 80116;
    //群分享, 邀请者不是群成员
    int GROUP_SHARE_INVITEOR_NOT_GROUP_MEMBER = 80117;
    //群分享，过期二维码
    int GROUP_SHARE_QR_CODE_EXPIRE = 80118;
    //群分享，群超过成员上限
    int GROUP_SHARE_GROUP_EXCEED_MAX_NUMBERS = 80119;
    //群分享, 错误的二维码
    int GROUP_SHARE_QR_CODE_INVALID =80120;
    //群分享, 错误的分享链接
    int GROUP_SHARE_LINK_INVALID = 80121;
    //群公告文本过长
    int GROUP_BULLETIN_SIZE_OVER_LIMIT = 80122;
    //群公告,用户没有权限
    int GROUP_BULLETIN_NOT_ADMIN = 80123;
    //群内群引流需要开启字段
    int GROUP_SHARE_WITHIN_NEED_PERMISSION = 80124;
    //群加入，该请求已不存在
    int GROUP_JOIN_REQUEST_NOT_FOUND = 80125;
    //群加入请求，已经批阅完成
    int GROUP_JOIN_REQUEST_HAS_BEEN_PROCESSED = 80126;
    //群名称过长
    int GROUP_NAME_LENGTH_OVER_LIMIT = 80127;
    //快聊群，用户无权退群
    int GROUP_PK_NOT_QUIT = 80128;
    //快聊群，邀请用户无权限
    int GROUP_PK_NOT_INVITE = 80130;
    //快聊群，邀请用户无权限(扫码)
    int GROUP_PK_NOT_INVITE_QR_CODE = 80131;
    //快聊群，不能改名
    int GROUP_PK_NOT_RENAME = 80129;
    //群成员昵称过长
    int GROUP_MEMBER_NICK_NAME_LENGTH_OVER_LIMIT=80132;
    //用户无权解散群
    int FORBID_USER_DELETE_GROUP=80133;
    //群成员被禁言
    int GROUP_MEMBER_HAS_BEEN_FORBIDEN_TALKING = 80134;
    //@所有人被禁言
    int GROUP_MEMBER_AT_ALL_HAS_BEEN_FORBIDDEN = 80135;
    // 只有管理员才能更新禁言
    int GROUP_SETTING_UPDATE_ONLY_ADMIN = 80136;
    // 不支持禁言管理员
    int GROUP_ADMIN_FORBIDEN_TALKING_NOT_SUPPORT = 80137;

    /** channel模块错误码 * */
    //频道号不合法
    int CHANNEL_INVALID_CHANNEL_ID = 81000;
    //用户被踢出频道
    int CHANNEL_USER_HAS_BEEN_KICKED = 81001;
    //群内群已经超过了人数上限，不能发送已读回执
    int CHANNEL_TOO_LARGE_TO_SEND_RECEIPT_MESSAGE = 81002;
    //无效的业务线
    int INVALID_SUBBIZ = 81003;

    /** send message模块错误码 * */
    //发送消息的消息长度过大
    int MESSAGE_TOO_LARGE_TO_SEND = 82000;
    //消息批量发送数量超过限制
    int MESSAGE_BATCH_SEND_COUNT_EXCEED_LIMIT = 82001;

    /** client config 模块错误码 **/
    //获取配置错误
    int CLIENT_CONFIG_READ_ERROR = 22000;
    //配置不存在
    int CLIENT_CONFIG_NOT_EXISTS_ERROR = 22001;

    /** content filter 敏感词错误码 **/
    //内容中有敏感词
    int CONTENT_HIT_SENSITIVE_WORDS = 23000;

    /** ks message */
    int MORE_THAN_MAX_LENGTH = 24000; // 超过发送的最大长度

    /**
     * Distinct from 24000 above, so a handler covering over-length sends has to test for both
     * values.
     */
    int MSG_TEXT_MAX_LENGTH = 24001; // 消息长度超过限制

    /**
     * 24002 through 24004 form the recall group, each naming a different reason a recall is
     * refused.
     */
    int MSG_CANCEL_OVERDUE = 24002; // 撤回消息超时

    int CANNOT_RECALL_NON_SELF_MSG = 24003; // 不能撤回不属于自己的消息

    int RECALL_NOT_EXIST_MSG = 24004; // 撤回不存在的消息
    int REF_MSG_NESTING_DEPTH_REACH_LIMIT = 24005; // 引用消息的嵌套深度达到上限

    /** KWAI IMSDK相关错误 */
    int SEND_KS_MESSAGE_NOT_MATCH_RULE = 24100; // 不符合模板消息规范
    /**
     * 24100 to 24105 sit in their own hundred inside the 24 prefix, so the last three digits are
     * split further by sub-area.
     */
    int FIND_USER_FREQUENCY = 24101; // 查找用户操作频繁
    int KUAISHOU_FANS_TOKEN_INVALID = 24102; // 快手粉丝授权信息丢失
    int KUAISHOU_AUTHORIZE_FAILED = 24103; // 快手授权失败

    int ADD_FRIEND_TOO_FREQUENTLY = 24104; // 添加好友过于频繁
    int BLACK_LIST_REACHED_LIMIT = 24105; // 黑名单数目达到上限

    /** 发送消息以及陌生人通道的频控 */
    int SEND_MESSAGE_BLOCKED = 24200; // 消息被拦截，不允许接着发送
    /**
     * This block runs from 24200 to 24202 and shares the 24 prefix with the message codes above.
     */
    int SEND_MESSAGE_TO_STRANGER_REACH_LIMIT = 24201; // 发送消息给陌生人达到限制
    int CANNOT_SEND_MEDIA_MESSAGE_TO_STRANGER = 24202; // 不能发送媒体消息类型给陌生人
  }

  /**
   * Reserved ids: 0 marks an invalid system user and 10000 is the system user itself. Code that
   * tests a sender id can compare against these names instead of literals.
   */
  interface SystemUser {
    /** 无效的系统用户 id */
    int kSystemUserInvalid = 0;
    /** 系统用户的 id */
    int SYSTEM_USER_ID = 10000;
  }

}
