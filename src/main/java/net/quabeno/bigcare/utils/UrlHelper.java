/*
 * Holds the server base address and the relative endpoint paths the app calls, and builds request
 * URLs from them. generateUrl does the work: it joins host and path, appends a query string from
 * parallel name and value arrays, collapses doubled separators and logs the result. The other
 * builders delegate to it with HOST or a given host. getAbsoluteUrl is the exception and is a
 * plain concatenation.
 */
package net.quabeno.bigcare.utils;

public class UrlHelper {
	/**
	 * Read once at class load from the bigcare.host system property, falling back to the default;
	 * it must end with a slash because paths are appended directly.
	 */
	public static final String HOST = System.getProperty("bigcare.host", "http://api.service.example/");

	/**
	 * Paths are relative to HOST and carry no leading slash.
	 */
	public static final String REGISTER= "yes/yesRegister";// api

	public static final String LOGIN = "yes/yesLogin";// api

	public static final String OPENLOGIN = "yes/openLogin";// api

	public static final String RESETPWD = "yes/yesForgetPwd";// api

	public static final String LOSSREGISTER = "NewsApp/newFatReg";// api

	public static final String NEW_WJ = "NewsApp/newFatWj";// api

	public static final String CHANGEPWD = "yes/yesChangePwd";// api

	public static final String HISTORYRECORD = "yes/getRecordLists";// api
	public static final String GOODSINFO = "yes/getGoods";// api
	public static final String GET_GOODSINFO = "yes/getGoodsInfo";
	public static final String GET_DARENLIST = "yes/getDarenList";// api
	
	public static final String GET_MOOD_DETAIL = "yes/getMoodDetail";//

	public static final String MOODLIST = "yes/yesMoodList";// api

	public static final String JOKE = "yes/getJokeLists";// api

	public static final String JOKEEND = "yes/getJokeDetail";// api

	public static final String GOODSEXCHANGE = "yes/deductKB";// api

	
	
	public static final String ORDERLIST = "yes/yesOrderDetailList";// api

	public static final String FOODDES = "yes/yesGetFoodDetail";// api

	public static final String FOODMENUTYPE = "yes/yesGetMenuCates";// api

	public static final String FOODSEARCH = "yes/yesSearchFood";// api

	public static final String SPORTTYPE = "yes/getSportLists";// api

	public static final String SPORTSEARCH = "yes/searchSport";// api

	public static final String AUTHENTICATION = "yes/yesMsgVerityChangePwd";// api
	
	public static final String DIGG = "yes/digg";
	
	public static final String   SAVE_LESSON_INFO = "yes/saveLessonInfo";
	
	public static final String SUB_QUESTION = "yes/subQuestion";
	
	public static final String SUB_INVITER_ACCOUNT = "yes/subInviterAccount";

	public static final String GOODSLISTINFO = "yes/getGoodsList";// api

	public static final String RECORDDIET = "yes/recordFood";// api

	public static final String SPORTRECORD = "yes/getMySportRecordLists";// api

	public static final String RECORDSPORT = "yes/recordSport";// api

	public static final String DELSPORTRECORD = "yes/delSportRecord";// api

	public static final String SPORT = "yes/getSportGroupLists";// api

	public static final String FOODRECORD = "yes/getFoodRecordLists";// api

	public static final String FOODINFOLIST = "yes/yesGetFoodList";// api

	public static final String FOOD = "yes/yesGetFoodCates";//get
	
	public static final String DELFOODRECORD = "yes/delFoodRecord";// api

	public static final String RECORDWEIGHT = "yes/recordWeight";// api

	public static final String LOADWEIGHTINFO = "yes/yesWeightList";// api

	public static final String LOADDEPLETEINFO = "yes/yesDepleteList";// api

	public static final String LOADINTAKEINFO = "yes/yesIntakeList";// api

	public static final String GETVERIFICATION = "yes/yesGetTelephoneCode";// api

	public static final String USERINFO = "yes/yesGetUserInfo";// api

	public static final String SUBMITUSERINFO = "yes/yesUpdateUserInfo";// api

	public static final String FOODMATERIAL = "yes/yesMaterialsMethods";

	public static final String UPLOADWEIGHT = "yes/yesUploadWeightInfo";

	public static final String UPLOADPHOTO = "yes/yesSendMood";

	public static final String SUBMITORDERPARAM = "yes/yesPay";

	public static final String ORDERPAY = "yes/yesOrderPay";

	public static final String MINEYES = "yes/yesGetBmi";

	public static final String MINEFRIEDS = "yes/yesGetFriendList";

	public static final String ADDFRIEND = "yes/yesAddDelFriend";

	public static final String ADD_FRIENDS = "yes/addFriends";
	public static final String SHOWFRIENDBYTYPE = "yes/yesFindFriends";
	
	public static final String EXCHANGE_K = "yes/exchangeK";

	public static final String SEARCHFRIENDS = "yes/yesSearchNickname";

	public static final String CONTACTCUSTOMER = null;

	public static final String HEADPIC = "yes/yesUploadUserImg";

	public static final String USERMESSAGE = "yes/yesMyIndex";

	public static final String PKBASICINFO = "yes/getBasicInfo";

	public static final String PKRESULT = "yes/getPKResult";
	
	public static final String CANCELORDER = "yes/yesOrderCancel";
	
	public static final String GET_SERVICE_STATUS = "yes/getServiceStatus";
	
	public static final String GET_EVALUATION = "yes/getEvaluation";
	
	public static final String GET_LOSS_WEIGHT_KNOWLEDGE = "yes/getNewsLists";
	
	public static final String GET_LOSS_WEIGHT_KNOWLEDGE_DETAILS = "yes/getNews";
	public static final String GET_VERSION = "yes/getVersion";

	public static final String SEND_ENJOY = "yes/sendJoke";
	
	public static final String ADD_COMMENT = "yes/addComment";

	/**
	 * Resolves to the same path as ADD_COMMENT.
	 */
	public static final String ADD_ENJOY_COMMENT = "yes/addComment";

	public static final String GET_MY_FUNSLISTS = "yes/getMyFunsLists";

	public static final String GET_TODAY_TASK = "yes/getTodayTask";

	public static final String GET_NEARBY_USERS_LISTS = "yes/getNearbyUsersLists";

	public static final String TEST = "yes/yesWJ";

	
	/**
	 * These family and body-record paths use the body/ prefix rather than yes/.
	 */
	public static final String GET_FAMILY_LIST = "body/getFamilyList";
	public static final String GET_FAMILY_INFO = "body/getFamilyInfo";
	public static final String EDIT_FAMILY_INFO = "body/editFamilyInfo";
	public static final String DEL_BODY_RECORD = "body/delbodyrecord";
	public static final String ADD_FAMILY_MEMBER = "body/addFamilyMember";
	public static final String DEL_FAMILY_MEMBER = "body/delfamilymember";
	public static final String SET_BODY_RECORD = "body/setBodyRecord";
	
	public static final String GET_QUESTIONLISTS = "yes/getQuestionLists";
	public static final String GET_QUESTION_DETAIL = "yes/getQuestionDetail";
	public static final String GET_MY_QUESTION_LISTS = "yes/getMyQuestionLists";
	public static final String get_BodyData = "body/getBodyData";
	/**
	 * Same path as SET_BODY_RECORD.
	 */
	public static final String set_BodyData = "body/setBodyRecord";
	
	
	/**
	 * Returns the varargs array itself, letting callers write the params and values arrays inline,
	 * for example generateStringArrs("uid", "page").
	 */
	public static String[] generateStringArrs(String... strs) {
		return strs;
	}

	/**
	 * Builds a URL on HOST with no query string.
	 */
	public static String generateDefaultHostUrl(String partUrl) {
		return generateUrl(UrlHelper.HOST, partUrl, null, null);
	}

	public static String generateDefaultHostUrl(String partUrl,
			String[] params, String[] values) {
		return generateUrl(UrlHelper.HOST, partUrl, params, values);
	}

	/**
	 * Example: host "h/", partUrl "p", params {"a","b"} and values {"1","2"} give "h/p?a=1&b=2".
	 */
	public static String generateUrl(String host, String partUrl,
			String[] params, String[] values) {
		// The length check runs only when both arrays are non-null; non-null params with null
		// values throws NullPointerException in the loop, while null params with any values just
		// adds no query.
		if (host == null || params != null && values != null
				&& params.length != values.length) {
			throw new RuntimeException(
					"host equal null, or UrlHelpers params length not equal values length");
		}
		StringBuilder url = new StringBuilder();
		url.append(host);
		url.append(partUrl);
		// "?" goes before the first pair and "&" after every pair but the last, and an empty
		// params array adds nothing. Names and values are appended as given, without URL encoding,
		// so a value containing & or = changes the query.
		for (int i = 0; params != null && i < params.length; ++i) {
			if (i == 0) {
				url.append("?");
			}
			url.append(params[i]);
			url.append("=");
			url.append(values[i]);
			if (i == params.length - 1) {
				continue;
			}
			url.append("&");
		}
		String urls = url.toString();
		StringBuilder sb = new StringBuilder();

		// Collapse doubled separators
		sb.append(urls.replaceAll("&&", "&").replaceAll("\\?\\?", "\\?"));

		// Every generated URL, query values included, is logged at error level.
		LogUtil.e("UrlHelpers", "url=========>>>>" + sb.toString()); //$NON-NLS-1$
		return sb.toString();
	}

	/**
	 * Delegates unchanged to generateUrl, so the same validation and collapsing apply.
	 */
	public static String generateImageUrl(String host, String partUrl,
			String[] params, String[] values) {
		return generateUrl(host, partUrl, params, values);
	}

	/**
	 * Plain concatenation with HOST: no query, no separator collapsing and no logging.
	 */
	public static String getAbsoluteUrl(String partUrl) {
		return HOST + partUrl;
	}

	public static String[] generateStringArrs(String valueOf, String sendText, int type) {
		return null;
	}
}
