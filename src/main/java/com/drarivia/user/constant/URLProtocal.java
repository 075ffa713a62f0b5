/*
 * Holds, as string constants, the absolute URLs of server routes. Most are made by appending a
 * route name to BASE_URL, which joins HTTPS, HOST and PORT with an index.php prefix, so the route
 * ends up in the query parameter s. Every field except EDIT_DEL is a compile-time constant, so the
 * joining happens at compile time and each referring class keeps an inlined copy; changing HOST or
 * a route means recompiling those classes as well. A few fields skip BASE_URL and spell the prefix
 * out, stop at the host root, or point to another host, and the comments below mark them.
 */
package com.drarivia.user.constant;

/**
 * Only static fields live here, so the type acts as a namespace read as URLProtocal.NAME; it has
 * no instance state, and creating an instance through the implicit public constructor gains
 * nothing.
 */
public class URLProtocal {

	/**
	 * HTTPS holds the https scheme and is only ever paired with PORT. HTTP holds the plain http
	 * scheme and is only ever paired with PORT1. Keep each scheme with its own port.
	 */
	public static final String HTTPS = "https://";
	public static final String HTTP = "http://";
	/**
	 * Port 443 is already the https default, so writing it out does not change where requests go,
	 * but it does become part of every derived string; a URL without the explicit port will not
	 * compare equal to one of these.
	 */
	public static final String PORT = ":443";
	/**
	 * Port 81 is not the http default, so a URL built on HTTP without PORT1 would reach port 80
	 * instead.
	 */
	public static final String PORT1 = ":81";
	/**
	 * Bare host with no scheme, port or trailing slash; every builder puts the scheme before it
	 * and the port after it, so a value ending in '/' would place the port after the slash.
	 */
	public static final String HOST = "203.0.113.10";

	// 宿主 + 基础路径
	public static final String BASE_URL = HTTPS + HOST + PORT + "/index.php?s=/mobile/NewUser/";
	/**
	 * Same index.php prefix as BASE_URL but over plain http on port 81; an endpoint reaches this
	 * server only by naming BASE_URL1 in its own initializer.
	 */
	public static final String BASE_URL1 = HTTP + HOST + PORT1 + "/index.php?s=/mobile/NewUser/";

	/**
	 * Worked example of the BASE_URL pattern: the result is the https scheme, HOST, ':443', then
	 * '/index.php?s=/mobile/NewUser/complain', so the route name is the tail of the s query value;
	 * any further request parameters must be joined with '&', because the query has already begun.
	 */
	public static final String COMPLAIN = BASE_URL + "complain";

	// 用户登录接口
	public static final String LOGIN_URL = BASE_URL + "login";
	public static final String SAN_REGISTER = BASE_URL + "san_register";
	public static final String REGISTER_URL = BASE_URL + "register";
	public static final String HFW_MOBILE = BASE_URL + "hfw_mobile";
	public static final String HFW_GET_MOBILE = BASE_URL + "hfw_get_mobile";
	public static final String HFW_SIGN_WHE = BASE_URL + "hfw_sign_whe";
	public static final String HFW_EDIT_PASSWORD = BASE_URL + "hfw_edit_password";
	public static final String HFW_EDIT_MOBILE = BASE_URL + "hfw_edit_mobile";

	/**
	 * 激活信息
	 */
	public static final String HFW_WHE = BASE_URL + "hfw_whe";
	public static final String HFW_WHE_COVER = BASE_URL + "hfw_whe_cover";
	/**
	 * 用户历史病史添加
	 */
	public static final String ADD_USER_HISTORY = BASE_URL + "add_user_history";
	/**
	 * 用户历史病史列表
	 */
	public static final String GET_USER_HISTORY = BASE_URL + "get_user_history";
	/**
	 * 删除用户历史病史
	 */
	public static final String DEL_USER_HISTORY = BASE_URL + "del_user_history";
	/**
	 * 获取所有疾病名字
	 * 
	 */
	public static final String GET_DISEASE_NAME = BASE_URL + "get_disease_name";
	public static final String GET_DETAILS = BASE_URL + "get_details";
	/**
	 * 添加内容
	 * 
	 */
	public static final String ADD_CONTENT = BASE_URL + "add_content";
	/**
	 * 删除我的发帖
	 * 
	 */

	public static final String DEL_MY_TOPIC = BASE_URL + "del_my_topic";
	// 我的发帖
	public static final String MY_TOPIC = BASE_URL + "my_topic";
	/**
	 * 修改历史
	 * 
	 */
	public static final String UPDATE_USER_HISTORY = BASE_URL + "update_user_history";

	/**
	 * 添加提醒
	 * 
	 */
	public static final String ADD_ALARM = BASE_URL + "add_alarm";
	/**
	 * 查询提醒
	 * 
	 */
	public static final String GET_ALARM = BASE_URL + "get_alarm";
	/**
	 * 删除提醒
	 * 
	 */
	public static final String DEL_ALARM = BASE_URL + "del_alarm";
	/**
	 * The field name says UPDATA but the route segment is 'update_alarm', so a search by route
	 * text needs the route spelling, not the field name; UPDATA_ALARM_STATUS follows the same
	 * pattern.
	 */
	public static final String UPDATA_ALARM = BASE_URL + "update_alarm";
	public static final String UPDATA_ALARM_STATUS = BASE_URL + "update_alarm_status";

	/**
	 * 判断是否已注册
	 * 
	 */

	public static final String IS_REGISTER = BASE_URL + "is_register";
	// 随访
	public static final String HFW_ADD_FOLLOW = BASE_URL + "hfw_add_follow";
	public static final String HFW_GET_SERVICE = BASE_URL + "hfw_get_service";
	public static final String HFW_GET_MY_SERVICE = BASE_URL + "hfw_get_my_service";
	/**
	 * Reaches 'hfw_del_my_service', the deleting counterpart of HFW_GET_MY_SERVICE's segment; the
	 * field name does not contain the route.
	 */
	public static final String CENCAL_BOOK = BASE_URL + "hfw_del_my_service";
	public static final String HFW_GET_TIME = BASE_URL + "hfw_get_time";
	public static final String HFW_ADD_APPOINTMENT = BASE_URL + "hfw_add_appointment";
	/**
	 * The segment 'hfw_IM_doc' keeps its capitals, as does 'hfw_user_sendIM' on the next line;
	 * lowercasing either produces a different URL string.
	 */
	public static final String HFW_IM_DOC = BASE_URL + "hfw_IM_doc";
	public static final String HFW_USER_SENDIM = BASE_URL + "hfw_user_sendIM";
	public static final String HFW_ISMO_APPOINTMENT = BASE_URL + "hfw_ismo_appointment";
	public static final String HFW_DEL_FOLLOW = BASE_URL + "hfw_del_follow";
	public static final String HFW_GET_APPLY = BASE_URL + "hfw_get_apply";
	public static final String HFW_MAKE_WANBAO = BASE_URL + "hfw_make_wanbao";
	public static final String HFW_GET_MY_WANBAO = BASE_URL + "hfw_get_my_wanbao";
	public static final String HFW_SEARCH_REPORT = BASE_URL + "hfw_search_report";
	public static final String HFW_REC_REPORT = BASE_URL + "hfw_rec_report";

	/**
	 * 修改昵称
	 * 
	 */
	public static final String EDIT_NICKNAME = BASE_URL + "edit_nickname";
	// 修改头像
	public static final String MODIFY_USER_PORTRAIT = BASE_URL + "modify_user_portrait";

	/**
	 * 密码修改
	 * 
	 */
	public static final String EDIT_PASSWORD = BASE_URL + "edit_password";

	public static final String GET_FLAG = BASE_URL + "get_flag";
	/**
	 * 修改个人详细信息
	 * 
	 */
	public static final String EDIT_PER_DETAIL = BASE_URL + "edit_per_detail";

	/**
	 * 获取个人信息
	 * 
	 */
	public static final String GET_PER_DETAIL = BASE_URL + "new_get_per_detail";

	public static final String GET_PAY_TIME = BASE_URL + "hfw_get_pay_time";
	public static final String HFW_ADD_DRUGRES = BASE_URL + "hfw_add_drugres";
	/**
	 * Differs from HFW_GET_MY_WANBAO only by an underscore in the route ('mywanbao' against
	 * 'my_wanbao'), so the two fields reach separate routes and cannot stand in for each other.
	 */
	public static final String HFW_GET_MYWANBAO = BASE_URL + "hfw_get_mywanbao";
	/**
	 * 获取文章
	 * 
	 */
	public static final String GET_DOCUMENT = BASE_URL + "get_document";
	/**
	 * Separate route from GET_DOCUMENT ('new_get_document' against 'get_document'); the same new_
	 * prefix marks NEW_GET_PER_DOCU and NEW_GET_FAMOUS, and also GET_PER_DETAIL, whose field name
	 * leaves the prefix out.
	 */
	public static final String NEW_GET_DOCUMENT = BASE_URL + "new_get_document";
	public static final String HFW_GET_MYDOCTOR = BASE_URL + "hfw_get_mydoctor";
	public static final String GET_DOCUMENT_TITLE = BASE_URL + "get_document_title";
	public static final String HFW_EVALUATE = BASE_URL + "hfw_evaluate";
	/**
	 * The field prefix is HYF, but the route starts with 'hfw_', as do the routes of
	 * HYF_GETDETECTION, HYF_GETSUSPECTED and HYF_DEL_USER_REPORT.
	 */
	public static final String HYF_GET_EVALUATE = BASE_URL + "hfw_get_evaluate";
	/**
	 * 获取私人文章
	 * 
	 */
	public static final String GET_PER_DOCU = BASE_URL + "get_per_docu";
	public static final String NEW_GET_PER_DOCU = BASE_URL + "new_get_per_docu";
	public static final String GET_PER_DOCU_TITLE = BASE_URL + "get_per_docu_title";
	public static final String ONE_EDITALL = BASE_URL + "one_editall";
	public static final String ONE_EDITALL_DEL = BASE_URL + "one_editall_del";
	public static final String EDITALL = BASE_URL + "editall";
	/**
	 * This field is not final, so unlike its neighbours it is no compile-time constant: it is
	 * computed when the class initializes, readers get its current value rather than an inlined
	 * copy, and any code may reassign it.
	 */
	public static String EDIT_DEL = BASE_URL + "edit_del";
	/**
	 * 获取医生列表
	 * 
	 */
	public static final String GET_ALL_DOC = BASE_URL + "get_all_doc";
	public static final String GET_FLAG_DOC = BASE_URL + "get_flag_doc";
	// 增加评论
	public static final String ADD_REPLY = BASE_URL + "add_reply";
	public static final String GET_POST = BASE_URL + "get_post";
	public static final String GET_SOS_POST = BASE_URL + "get_sos_post";
	public static final String GET_SOS_DETAILS = BASE_URL + "get_sos_details";
	public static final String GET_MY_REPLY_POST = BASE_URL + "get_my_reply_post";
	/**
	 * The route segment is 'post_qustion' exactly as written; respelling it to match the field
	 * name gives a different URL.
	 */
	public static final String POST_QUESTION = BASE_URL + "post_qustion";
	public static final String POST_SOS_TOPIC = BASE_URL + "post_sos_topic";
	public static final String QUESTIONS_INDEX = BASE_URL + "questions_index";
	public static final String HFW_QUESTIONS_INDEX = BASE_URL + "hfw_questions_index";
	public static final String HFW_SYNCHRO = BASE_URL + "hfw_synchro";
	/**
	 * Name and route differ here: this field reaches 'hfw_get_zhifu_pic', and HFW_WBIMG_FOOTER on
	 * the next line reaches 'hfw_get_wanbao_pic'.
	 */
	public static final String HFW_ZFIMG_FOOTER = BASE_URL + "hfw_get_zhifu_pic";
	public static final String HFW_WBIMG_FOOTER = BASE_URL + "hfw_get_wanbao_pic";
	public static final String HFW_PART_SEARCH = BASE_URL + "hfw_part_search";
	public static final String HFW_PUBLIC_SEARCH = BASE_URL + "hfw_public_search";
	public static final String HFW_DEL_ORDER = BASE_URL + "hfw_del_order";
	/**
	 * The capital N in 'get_Noreading' is part of the route string.
	 */
	public static final String GET_NOREADING = BASE_URL + "get_Noreading";
	public static final String MESSAGE_CENTER = BASE_URL + "message_center";
	/**
	 * The field ends in NEW and reaches 'hfw_message_centernew'; the next field adds a trailing s,
	 * and MESSAGE_CENTER above is a third route with no prefix.
	 */
	public static final String MESSAGE_CENTERNEW = BASE_URL + "hfw_message_centernew";
	public static final String HFW_MESSAGE_CENTERNEWS = BASE_URL + "hfw_message_centernews";
	public static final String QUESTION = BASE_URL + "question";
	public static final String QUESTION_NEW = BASE_URL + "question_new";
	/**
	 * Reaches 'post_survey', a route that shares nothing with the field name.
	 */
	public static final String QUESTIONNARE = BASE_URL + "post_survey";
	public static final String CHANGE_THANKFLAG = BASE_URL + "change_thankflag";
	/**
	 * Reaches 'get_per_detail', while GET_PER_DETAIL above reaches 'new_get_per_detail'; choose a
	 * field by the route it holds, not by its name.
	 */
	public static final String GET_USER_DETAIL = BASE_URL + "get_per_detail";
	public static final String GET_USER_ALARM_PHARMACY = BASE_URL + "get_user_alarm_pharmacy";
	/**
	 * Starts from scheme, host and port instead of BASE_URL, so it has no index.php route; GET_PIC
	 * on the next line is built the same way.
	 */
	public static final String GET_DOC_PIC = HTTPS + HOST + PORT + "";
	public static final String GET_PIC = HTTPS + HOST + PORT + "";
	public static final String GET_PRAISE = BASE_URL + "get_praise";
	public static final String GET_REPLY_PRAISE = BASE_URL + "get_reply_praise";
	public static final String GET_HOT = BASE_URL + "get_hot";
	/**
	 * Holds the same route as HFW_GET_FAMOUS_DETAIL on the next line; the strings are equal but
	 * live in separate fields, so editing one leaves the other as it was.
	 */
	public static final String GET_FAMOUS_DETAIL = BASE_URL + "hfw_get_famous_detail";
	public static final String HFW_GET_FAMOUS_DETAIL = BASE_URL + "hfw_get_famous_detail";
	public static final String GET_GANR = BASE_URL + "get_ganr";
	public static final String ADD_USER_REPORT = BASE_URL + "add_user_report";
	public static final String ADD_VOUCHERS = BASE_URL + "hfw_add_vouchers";
	public static final String HFW_GETNEARHOSPITA = BASE_URL + "hfw_getnearhospita";
	public static final String HFW_GETNEARDRUG = BASE_URL + "hfw_getneardrug";
	/**
	 * This field and URL_GET_KEY_DOCULIST resolve to the same URL; likewise URL_HFW_GET_KEYWORD
	 * and URL_HFW_GET_RELTITLE equal HFW_GET_KEYWORD and HFW_GET_RELTITLE at the end of the class.
	 */
	public static final String GET_KEY_DOCULIST = BASE_URL + "hfw_get_key_doculist";
	public static final String URL_GET_KEY_DOCULIST = BASE_URL + "hfw_get_key_doculist";
	public static final String URL_HFW_GET_KEYWORD = BASE_URL + "hfw_get_keyword";
	public static final String URL_HFW_GET_RELTITLE = BASE_URL + "hfw_get_reltitle";
	public static final String URL_HFW_START_SERVICE = BASE_URL + "hfw_start_service";
	public static final String URL_HFW_END_SERVICE = BASE_URL + "hfw_end_service";
	public static final String URL_GET_FD_DOCULIST = BASE_URL + "hfw_get_fd_doculist";

	public static final String GET_HIS_QUESTION = BASE_URL + "get_his_question";

	public static final String SET_HOPE = BASE_URL + "set_hope";
	public static final String UPDATE_SHENG = BASE_URL + "update_sheng";

	/**
	 * 'get_detailed' is a different route from GET_DETAILS's 'get_details'; only the final letters
	 * tell them apart.
	 */
	public static final String GET_DETAILED = BASE_URL + "get_detailed";

	/**
	 * 获取聊天记录
	 * 
	 */
	public static final String GET_CHAT = BASE_URL + "get_chat";
	/**
	 * 获取聊天记录
	 * 
	 */
	public static final String GET_CHATNEW = BASE_URL + "get_chatnew";

	// 删除药房
	public static final String DEL_PHARMACY = BASE_URL + "del_pharmacy";
	// 添加药房
	public static final String ADD_PHARMACY = BASE_URL + "add_pharmacy";
	/**
	 * The edit route has the hfw_ prefix while the add and delete routes just above do not, so the
	 * three names do not follow one pattern.
	 */
	public static final String HFW_EDIT_PHARMACY = BASE_URL + "hfw_edit_pharmacy";
	/**
	 * 获取个人用户聊天记录
	 * 
	 */

	public static final String USER_CHAT = BASE_URL + "user_chat";

	public static final String USER_CHATNEW = BASE_URL + "user_chatnew";
	/**
	 * 获取我的均值数据列表
	 * 
	 */
	public static final String GET_USER_BD = BASE_URL + "get_user_bd";

	/**
	 * ADD 均值数据
	 * 
	 */
	public static final String ADD_USER_BD = BASE_URL + "add_user_bd";
	/**
	 * ADD 均值数据
	 * 
	 */
	public static final String ADD_USER_BDD = BASE_URL + "add_user_bdd";

	/**
	 * 获取最新均值数据
	 * 
	 */
	public static final String GET_LAST_BD = BASE_URL + "get_last_bd";
	/**
	 * ADD CD数据
	 * 
	 */
	public static final String ADD_USER_CD = BASE_URL + "add_user_cd";

	/**
	 * ADD CD数据
	 * 
	 */
	public static final String ADD_USER_CD4 = BASE_URL + "add_user_cd4";

	/**
	 * update CD数据
	 * 
	 */
	public static final String UPDATE_CD4 = BASE_URL + "update_cd4";
	/**
	 * Equal to UPDATE_CD4 just above; both names reach the one route 'update_cd4'.
	 */
	public static final String UPDATA_CD4 = BASE_URL + "update_cd4";
	/**
	 * del CD数据
	 * 
	 */
	public static final String DEL_CD4 = BASE_URL + "del_cd4";
	public static final String UPDATE_BD = BASE_URL + "update_bd";
	/**
	 * del BD数据
	 * 
	 */
	public static final String DEL_BD = BASE_URL + "del_bd";
	/**
	 * get CD数据
	 * 
	 */
	public static final String GET_USER_CD4 = BASE_URL + "get_user_cd";
	/**
	 * Reaches 'get_pharmacy', a different route from GET_USER_PHARMACY's 'get_user_pharmacy'.
	 */
	public static final String PHARMACY_NAME = BASE_URL + "get_pharmacy";
	public static final String GET_RECOMMEND_GOODS = BASE_URL + "hfw_get_recommend_goods";
	/**
	 * Reaches 'hfw_get_goods_cart_list'; the field name keeps only a loose link to the route.
	 */
	public static final String GET_SHOPPING = BASE_URL + "hfw_get_goods_cart_list";
	public static final String GET_SHOP_BANNER = BASE_URL + "hfw_get_shopbanner";
	public static final String HFW_GET_LIKE = BASE_URL + "hfw_get_like";
	public static final String HFW_GET_PERFECT = BASE_URL + "hfw_get_perfect";
	public static final String HFW_GET_WULIU_PIC = BASE_URL + "hfw_get_wuliu_pic";
	/**
	 * Another case where field name and route differ: 'hfw_all_orderinfo' here, and
	 * 'hfw_index_doc' for GET_DUTY on the next line.
	 */
	public static final String GET_USER_ORDERINFO = BASE_URL + "hfw_all_orderinfo";
	public static final String GET_DUTY = BASE_URL + "hfw_index_doc";
	public static final String HFW_GET_SHIPPING = BASE_URL + "hfw_get_shipping";
	/**
	 * Reaches the unprefixed 'get_user_report', while HFW_GET_USER_REPORT further down reaches
	 * 'hfw_get_user_report'; the delete routes also exist in both forms, as DEL_USER_REPORT and
	 * HYF_DEL_USER_REPORT.
	 */
	public static final String GET_USER_REPORT = BASE_URL + "get_user_report";

	// 得到常用联系人详情
	public static final String GET_USER_ADDRESS = BASE_URL + "hfw_get_user_address";
	// 得到常用联系人详情
	public static final String GET_USER_DEFAULT_ADDRESS = BASE_URL + "hfw_get_user_default_address";
	// 获取商品列表
	public static final String GET_GOOD_LIST = BASE_URL + "hfw_get_good_list";
	/**
	 * Reaches the route 'classical'.
	 */
	public static final String GOODDEMO = BASE_URL + "classical";

	public static final String SET_DEFAULT_ADDRESS = BASE_URL + "hfw_set_default_address";

	// 添加常用联系人
	public static final String ADD_ADDRESS = BASE_URL + "hfw_add_address";
	// 修改常用联系人
	public static final String UPDATE_ADDRESS = BASE_URL + "hfw_edit_user_address";
	// 删除常用联系人
	public static final String DELETE_ADDRESS = BASE_URL + "hfw_del_user_address";
	// 添加商品到购物车
	public static final String ADD_GOODS_CART = BASE_URL + "hfw_add_goods_cart";
	// 删除购物车
	public static final String DELETE_GOODS_CART = BASE_URL + "hfw_del_goods_cart";
	// 修改购物车内容
	public static final String UPDATE_GOODS_CART = BASE_URL + "hfw_update_goods_cart";
	// 常用联系人 地址列表
	public static final String GET_ADDRESS_LIST = BASE_URL + "hfw_get_address_list";
	// 获取分类商品
	public static final String GET_CLASSIFY_GOOD = BASE_URL + "hfw_getAll_goods_list";
	// 优惠券列表

	public static final String GET_DISCOUNT_INFO = BASE_URL + "hfw_getAll_vouchers_list";
	public static final String HFW_THE_VOU = BASE_URL + "hfw_the_vou";
	// 商品详情-
	public static final String GET_GOODS_DETAILS = BASE_URL + "hfw_get_goods_content";
	// 商品分类
	public static final String GET_GOODS_CLASSIFY = BASE_URL + "hfw_get_goods_classify";
	// 商品评价
	public static final String HFW_SUBMIT_GOODCOMMENT = BASE_URL + "hfw_goods_comment";

	public static final String GET_BBBS = BASE_URL + "get_bbbs";
	public static final String HFW_BAOYOU = BASE_URL + "hfw_baoyou";

	public static final String HYF_GETDETECTION = BASE_URL + "hfw_getdetection";
	public static final String HYF_GETSUSPECTED = BASE_URL + "hfw_getsuspected";

	public static final String HFW_GET_NEW_DRUGRES = BASE_URL + "hfw_get_new_drugres";

	// 领取优惠券记录
	public static final String GET_MY_DISCOUNT = BASE_URL + "hfw_get_vouchers_classify";
	public static final String HFW_GET_PRODUCT_COMPLETE = BASE_URL + "hfw_get_product_complete";

	public static final String ADD_USER_FOLLOW_UP = BASE_URL + "hfw_add_follow_up";
	public static final String DEL_USER_FOLLOW_UP = BASE_URL + "hfw_del_follow_up";
	public static final String HYF_DEL_USER_REPORT = BASE_URL + "hfw_del_user_report";

	// 专家查询 全部
	public static final String HFW_GET_ALL_DOC = BASE_URL + "hfw_get_all_doc";
	// 专家搜索
	public static final String HFW_SEARCH_DOC = BASE_URL + "hfw_search_doc";
	/**
	 * Each search variant is its own route, sharing only the 'hfw_search_doc' stem with
	 * HFW_SEARCH_DOC, so picking a variant means picking a URL.
	 */
	public static final String HFW_SEARCH_DOC_CONDITION = BASE_URL + "hfw_search_doc_condition";
	public static final String HFW_SEARCH_DOC_NAME = BASE_URL + "hfw_search_doc_name";
	public static final String HFW_SEARCH_DOC_REGION = BASE_URL + "hfw_search_doc_region";
	public static final String HFW_SEARCH_DOC_ZHICHENG = BASE_URL + "hfw_search_doc_zhicheng";
	public static final String HFW_DOC_INFO = BASE_URL + "hfw_doc_info";
	public static final String HFW_DOC_ZHICHENG = BASE_URL + "hfw_doc_zhicheng";
	public static final String HFW_HOSPITAL_PROVINCE = BASE_URL + "hfw_hospital_province";
	public static final String HFW_HOSPITAL_CITY = BASE_URL + "hfw_hospital_city";
	// 获取过敏名称
	public static final String GET_ALLERGY_NAME = BASE_URL + "get_allergy_name";

	/**
	 * The field names read THAKFLAG, but both routes read 'thankflag'; CHANGE_THANKFLAG uses the
	 * unprefixed 'change_thankflag'.
	 */
	public static final String HFW_GET_THAKFLAG = BASE_URL + "hfw_get_thankflag";
	public static final String HFW_SEND_THAKFLAG = BASE_URL + "hfw_send_thankflag";
	public static final String HFW_GET_INVITATION = BASE_URL + "hfw_get_invitation";

	/**
	 * Uses lower-case 'phoneremind', while SELECT_MY_REMIND further down reaches
	 * 'hfw_get_phoneRemind_card' with a capital R.
	 */
	public static final String ADD_REMIND_CARD = BASE_URL + "hfw_add_phoneremind_card";

	public static final String HFW_GET_KDNIAO = BASE_URL + "hfw_get_kdniao";

	public static final String HFW_GET_CITIES_LIST = BASE_URL + "hfw_get_cities_list";

	public static final String HFW_GET_DT_DETAIL = BASE_URL + "hfw_get_dt_detail";
	public static final String HFW_GET_USER_REPORT = BASE_URL + "hfw_get_user_report";
	/**
	 * ADD用药数据
	 * 
	 */
	public static final String ADD_USER_PHARMACY = BASE_URL + "add_user_pharmacy";
	// 删除用药数据
	public static final String DEL_USER_PHARMACY = BASE_URL + "del_user_pharmacy";

	public static final String TWO_CODE_UPLOAD = BASE_URL + "two_code_upload";

	public static final String EDIT_HISTORY = BASE_URL + "edit_history";

	public static final String GET_USER_PHARMACY = BASE_URL + "get_user_pharmacy";

	// cd 获取最新的数据
	public static final String GET_LAST_CD = BASE_URL + "get_last_cd";

	/**
	 * 删除我的检验单数据
	 * 
	 */

	public static final String DEL_USER_REPORT = BASE_URL + "del_user_report";

	public static final String NEW_ADD_USER_HISTORY = BASE_URL + "new_add_user_history";

	public static final String GET_CDTIME = BASE_URL + "get_cdtime";

	public static final String GET_BDTIME = BASE_URL + "get_bdtime";

	/**
	 * The capital N in 'asyNs' is part of the route; HFW_TAKE_ASYNS uses the same casing.
	 */
	public static final String ASYNS = BASE_URL + "asyNs";
	/**
	 * NEWS, NEWSS and NNEWS reach three separate routes that differ by a single letter.
	 */
	public static final String NEWS = BASE_URL + "news";
	public static final String NEWSS = BASE_URL + "newss";
	public static final String NNEWS = BASE_URL + "nnews";
	public static final String CODE_INFO = BASE_URL + "code_info";
	/**
	 * From here the field names use GET_, EDIT_, ADD_ and DEL_USER_ while the routes use
	 * 'hfw_get_', 'hfw_edit_', 'hfw_add_' and 'hfw_del_'; the TREAT fields reach
	 * '..._treat_condition', and EDIT_USER_CONFIRM reaches the add route 'hfw_add_confirmation'.
	 */
	public static final String GET_USER_BLOOD = BASE_URL + "hfw_get_blood";
	public static final String GET_USER_TREAT = BASE_URL + "hfw_treat_condition";
	public static final String GET_USER_LIVER = BASE_URL + "hfw_get_liver";
	public static final String GET_USER_SYPHILIS = BASE_URL + "hfw_get_syphilis";
	public static final String GET_USER_FOLLOW_UP = BASE_URL + "hfw_get_follow_up";
	public static final String EDIT_USER_BLOOD = BASE_URL + "hfw_edit_blood";
	public static final String EDIT_USER_TREAT = BASE_URL + "hfw_edit_treat_condition";
	public static final String EDIT_USER_LIVER = BASE_URL + "hfw_edit_liver";
	public static final String EDIT_USER_SYPHILIS = BASE_URL + "hfw_edit_syphilis";
	public static final String EDIT_USER_FOLLOW_UP = BASE_URL + "hfw_edit_follow_up";
	public static final String EDIT_USER_CONFIRM = BASE_URL + "hfw_add_confirmation";
	public static final String ADD_USER_BLOOD = BASE_URL + "hfw_add_blood";
	public static final String ADD_USER_LIVER = BASE_URL + "hfw_add_liver";
	public static final String ADD_USER_SYPHILIS = BASE_URL + "hfw_add_syphilis";
	public static final String DEL_USER_BLOOD = BASE_URL + "hfw_del_blood";
	public static final String DEL_USER_LIVER = BASE_URL + "hfw_del_liver";
	public static final String DEL_USER_SYPHILIS = BASE_URL + "hfw_del_syphilis";
	public static final String HFW_GET_PHONEREMIND = BASE_URL + "hfw_get_phoneremind";
	public static final String HFW_GET_PHONEREMIND_RECORD = BASE_URL + "hfw_get_phoneremind_record";
	public static final String HFW_ADD_PHONEREMIND = BASE_URL + "hfw_add_phoneremind";
	public static final String HFW_EDIT_PHONEREMIND = BASE_URL + "hfw_edit_phoneremind";
	/**
	 * 'hfw_delete_phoneremind' is a separate route from DELETE_PHONEREMIND's 'hfw_del_phoneremind'
	 * further down.
	 */
	public static final String HFW_DELETE_PHONEREMIND = BASE_URL + "hfw_delete_phoneremind";
	public static final String HFW_GET_CASE_REPLY = BASE_URL + "hfw_get_case_reply";
	public static final String HFW_GET_BBS_DETAILS = BASE_URL + "hfw_get_bbs_details";
	public static final String HFW_ORDERQUERY = BASE_URL + "hfw_orderquery";
	public static final String HFW_REMIND_TIME = BASE_URL + "hfw_remind_time";
	/**
	 * Separate route from ADD_ALARM's 'add_alarm'; HFW_UPDATE_ALARM on the next line likewise
	 * differs from UPDATA_ALARM's 'update_alarm'.
	 */
	public static final String HFW_ADD_ALARM = BASE_URL + "hfw_add_alarm";
	public static final String HFW_UPDATE_ALARM = BASE_URL + "hfw_update_alarm";

	/* ======================================智付宝=================================================================== */
	public static final String Zhi_Fu_Bao_URL = HTTPS + HOST + PORT;
	/**
	 * Host root with no route, over plain http on port 81, while Zhi_Fu_Bao_URL above is the https
	 * root on port 443; the order endpoints below still build on BASE_URL, not on either root.
	 */
	public static final String Zhi_Fu_Bao_URL1 = HTTP + HOST + PORT1;
	// 下订单
	public static final String UNIFIEDORDER3 = BASE_URL + "hfw_unifiedorder3";
	// 下订单
	public static final String UNIFIEDORDER = BASE_URL + "hfw_unifiedorder";
	public static final String HFW_GET_CART_RECOMMEND_GOODS = BASE_URL + "hfw_get_cart_recommend_goods";
	/**
	 * Spells out the index.php prefix instead of using BASE_URL, so today it has the same prefix
	 * but will not follow a change to the path inside BASE_URL; GET_FAMOUS and NEW_GET_FAMOUS
	 * below are built the same way.
	 */
	public static final String NEWS_GET_DOCUMENT = HTTPS + HOST + PORT + "/index.php?s=/mobile/NewUser/hfw_get_news_detail";
	public static final String GET_FAMOUS = HTTPS + HOST + PORT + "/index.php?s=/mobile/NewUser/get_famous";
	public static final String NEW_GET_FAMOUS = HTTPS + HOST + PORT + "/index.php?s=/mobile/NewUser/new_get_famous";
	// 详情
	public static final String HFW_GET_ORDER_DETAILS = BASE_URL + "hfw_get_order_details";
	// 取消订单
	public static final String HFW_CANCELLATIONORDER = BASE_URL + "hfw_cancellationOrder";
	// 发票
	public static final String GET_INVOICE_CONTENT = BASE_URL + "hfw_get_invoice_content";
	public static final String HFW_SUB_INVOICE_APPLY = BASE_URL + "hfw_sub_invoice_apply";
	public static final String HFW_GET_INDEX_CAT = BASE_URL + "hfw_get_index_cat";

	public static final String HFW_SIGN = BASE_URL + "hfw_sign";
	/**
	 * Reaches 'hfw_patient_data', a route unrelated to the field name.
	 */
	public static final String GET_CASE = BASE_URL + "hfw_patient_data";
	public static final String HFW_GET_SAN_CATEGORY = BASE_URL + "hfw_get_san_category";
	public static final String HFW_PERFECT = BASE_URL + "hfw_perfect";
	public static final String HFW_VIRTUAL_CARD = BASE_URL + "hfw_virtual_card";

	// 删除电话提醒
	public static final String DELETE_PHONEREMIND = BASE_URL + "hfw_del_phoneremind";
	public static final String HFW_TAKE_ASYNS = BASE_URL + "hfw_take_asyNs";
	public static final String SUBMIT_ORDER_CONTENT = BASE_URL + "hfw_submit_order_content";
	public static final String SUBMIT_GOODS_ORDERCONTENT = BASE_URL + "hfw_submit_goods_ordercontent";

	/**
	 * An absolute plain-http URL on another host, written as one literal; it uses none of HTTP,
	 * HOST or the port fields, so changing them leaves this value unchanged.
	 */
	public static final String HFW_CALL_BACK = "http://api.id98.cn/api/v2/callback";
	// 获取我的药品
	public static final String HFW_GET_MYDRUGRES = BASE_URL + "hfw_get_mydrugres";
	// 查询我的电话提醒卡
	public static final String SELECT_MY_REMIND = BASE_URL + "hfw_get_phoneRemind_card";

	/**
	 * Same URL as URL_HFW_GET_KEYWORD, and HFW_GET_RELTITLE on the next line equals
	 * URL_HFW_GET_RELTITLE; changing the route means editing both fields of each pair.
	 */
	public static final String HFW_GET_KEYWORD = BASE_URL + "hfw_get_keyword";
	public static final String HFW_GET_RELTITLE = BASE_URL + "hfw_get_reltitle";

}
