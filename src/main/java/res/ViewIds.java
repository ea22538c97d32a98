/*
 * Supplies view resource ids in two forms: numeric int constants named after their hexadecimal
 * values, and named constants that copy their values from the generated R.id fields. Nothing here
 * holds state or runs logic; callers read the fields statically. The numeric fields are
 * compile-time constants that javac inlines into callers. The named fields are constants only if
 * the R.id fields they copy are constants too; otherwise they are read when ViewIds is first
 * initialized.
 */
package res;

/** Resource ids of the app's views, named after their values. */
public abstract class ViewIds {
	/**
	 * Each numeric id here shares the base 0x7F080000, which is 2131230720. 0x239 is 569, so this
	 * field holds 2131231289.
	 */
	public static final int ID_7F080239 = 2131231289;
	public static final int ID_7F08023A = 2131231290;
	public static final int ID_7F08023C = 2131231292;
	public static final int ID_7F08023D = 2131231293;
	public static final int ID_7F08023E = 2131231294;
	public static final int ID_7F08023F = 2131231295;
	public static final int ID_7F080240 = 2131231296;
	public static final int ID_7F080241 = 2131231297;
	public static final int ID_7F080242 = 2131231298;
	/**
	 * 0x246 is 582, which gives 2131231302. In this first run the suffixes rise in order, but they
	 * jump from 0x242 to 0x246.
	 */
	public static final int ID_7F080246 = 2131231302;
	public static final int ID_7F080249 = 2131231305;
	public static final int ID_7F08024F = 2131231311;
	public static final int ID_7F080250 = 2131231312;
	public static final int ID_7F080251 = 2131231313;
	public static final int ID_7F080253 = 2131231315;
	public static final int ID_7F080254 = 2131231316;
	public static final int ID_7F080255 = 2131231317;
	public static final int ID_7F080262 = 2131231330;
	public static final int ID_7F080263 = 2131231331;
	public static final int ID_7F080264 = 2131231332;
	public static final int ID_7F080265 = 2131231333;
	public static final int ID_7F080266 = 2131231334;
	public static final int ID_7F080267 = 2131231335;
	public static final int ID_7F080268 = 2131231336;
	public static final int ID_7F080274 = 2131231348;
	public static final int ID_7F080276 = 2131231350;
	/**
	 * The run jumps here from 0x276 to 0x3FC. 0x3FC is 1020, so this value is 2131231740.
	 */
	public static final int ID_7F0803FC = 2131231740;
	public static final int ID_7F0803FD = 2131231741;
	public static final int ID_7F0803FF = 2131231743;
	public static final int ID_7F080403 = 2131231747;
	public static final int ID_7F080404 = 2131231748;
	public static final int ID_7F080407 = 2131231751;
	public static final int ID_7F08040A = 2131231754;
	public static final int ID_7F080413 = 2131231763;
	public static final int ID_7F080415 = 2131231765;
	public static final int ID_7F08041E = 2131231774;
	public static final int ID_7F08041F = 2131231775;
	public static final int ID_7F080441 = 2131231809;
	public static final int ID_7F080442 = 2131231810;
	public static final int ID_7F080454 = 2131231828;
	public static final int ID_7F080459 = 2131231833;
	public static final int ID_7F080464 = 2131231844;
	public static final int ID_7F080465 = 2131231845;
	public static final int ID_7F080467 = 2131231847;
	public static final int ID_7F080468 = 2131231848;
	public static final int ID_7F080469 = 2131231849;
	public static final int ID_7F08046A = 2131231850;
	public static final int ID_7F08046B = 2131231851;
	public static final int ID_7F080472 = 2131231858;
	public static final int ID_7F08047B = 2131231867;
	public static final int ID_7F080483 = 2131231875;
	/**
	 * 0x484 is 1156, which gives 2131231876. This is the last field of the ordered run; the groups
	 * after it are not kept in order.
	 */
	public static final int ID_7F080484 = 2131231876;
	
	/**
	 * 0x77 is 119, so this value is 2131230839, the smallest id in the class. The three-field
	 * groups that follow pair a low, a middle and a high suffix, and the fields in a group have no
	 * link to one another.
	 */
	public static final int ID_7F080077 = 2131230839;
	public static final int ID_7F080277 = 2131231351;	
	public static final int ID_7F080485 = 2131231877;
	
	public static final int ID_7F08007A = 2131230842;
	public static final int ID_7F080281 = 2131231361;
	public static final int ID_7F080486 = 2131231878;
	
	public static final int ID_7F0800CF = 2131230927;
	public static final int ID_7F0802E9 = 2131231465;
	public static final int ID_7F08048E = 2131231886;	
	
	public static final int ID_7F0800D0 = 2131230928;
	public static final int ID_7F0802EA = 2131231466;
	public static final int ID_7F08048F = 2131231887;
	
	public static final int ID_7F0800D2 = 2131230930;
	public static final int ID_7F0802EC = 2131231468;
	public static final int ID_7F08049C = 2131231900;
	
	public static final int ID_7F0800D3 = 2131230931;
	public static final int ID_7F0802EF = 2131231471;
	public static final int ID_7F08049D = 2131231901;
	
	public static final int ID_7F0800D4 = 2131230932;
	public static final int ID_7F08030E = 2131231502;
	public static final int ID_7F08049E = 2131231902;
	
	public static final int ID_7F0800EA = 2131230954;
	public static final int ID_7F0803B1 = 2131231665;
	public static final int ID_7F08049F = 2131231903;
	/**
	 * This group has no blank line before it, so it reads as part of the one above. Spacing like
	 * this has no effect on the compiled fields.
	 */
	public static final int ID_7F0800EC = 2131230956;
	public static final int ID_7F0803B2 = 2131231666;
	/**
	 * 0x4A1 is 1185, which gives 2131231905.
	 */
	public static final int ID_7F0804A1 = 2131231905;
	
	public static final int ID_7F08014D = 2131231053;
	public static final int ID_7F0803B3 = 2131231667;
	public static final int ID_7F0804A2 = 2131231906;
	
	public static final int ID_7F08014E = 2131231054;
	public static final int ID_7F0803B4 = 2131231668;
	public static final int ID_7F0804A3 = 2131231907;
	
	public static final int ID_7F080151 = 2131231057;
	public static final int ID_7F0803B5 = 2131231669;
	/**
	 * 0x4A4 is 1188, so this value is 2131231908, the largest numeric id here. It is still far
	 * below Integer.MAX_VALUE.
	 */
	public static final int ID_7F0804A4 = 2131231908;
	
	/**
	 * From here the groups shrink to pairs. 0x164 is 356, which gives 2131231076.
	 */
	public static final int ID_7F080164 = 2131231076;
	public static final int ID_7F0803BE = 2131231678;
	
	public static final int ID_7F08016F = 2131231087;
	public static final int ID_7F0803C6 = 2131231686;
	
	public static final int ID_7F08019A = 2131231130;
	public static final int ID_7F0803C7 = 2131231687;
	
		/**
		 * Java ignores the extra indentation on these fields. 0x22C is 556, which gives
		 * 2131231276.
		 */
		public static final int ID_7F08022C = 2131231276;
		public static final int ID_7F0803C8 = 2131231688;
		public static final int ID_7F08022D = 2131231277;
		public static final int ID_7F0803C9 = 2131231689;
		public static final int ID_7F08022F = 2131231279;
		public static final int ID_7F0803CB = 2131231691;
		public static final int ID_7F080231 = 2131231281;
		public static final int ID_7F0803CC = 2131231692;
		public static final int ID_7F080232 = 2131231282;
		public static final int ID_7F0803D0 = 2131231696;
		
		public static final int ID_7F080233 = 2131231283;
	public static final int ID_7F0803D2 = 2131231698;
	
	public static final int ID_7F080234 = 2131231284;
	public static final int ID_7F0803F4 = 2131231732;
	
	public static final int ID_7F080235 = 2131231285;
	public static final int ID_7F0803F5 = 2131231733;
	
	public static final int ID_7F080236 = 2131231286;
	public static final int ID_7F0803F7 = 2131231735;
	
	public static final int ID_7F080237 = 2131231287;
	public static final int ID_7F0803F9 = 2131231737;
	
	public static final int ID_7F080238 = 2131231288;
	/**
	 * 0x3FA is 1018, which gives 2131231738. The compiler does not check that a numeric name
	 * matches its value, so a new field stays readable only if it follows the same
	 * base-plus-suffix rule.
	 */
	public static final int ID_7F0803FA = 2131231738;

	/** Ids the bindings read by name, pointing at the app's R. */
	public static final int addButton = com.chat.uikit.R.id.addButton;
	/**
	 * Unlike the numeric fields, each named field copies an id from the R.id class it references,
	 * so its value comes from that class rather than from a literal here. If an id is renamed or
	 * removed in R.id, this file no longer compiles, which shows the change early.
	 */
	public static final int attachButton = com.chat.uikit.R.id.attachButton;
	public static final int bottomContainer = com.chat.uikit.R.id.bottomContainer;
	public static final int cameraButton = com.chat.uikit.R.id.cameraButton;
	public static final int chatTitleText = com.chat.uikit.R.id.chatTitleText;
	public static final int confirmButton = com.chat.uikit.R.id.confirmButton;
	public static final int confirmButtonLayout = com.chat.uikit.R.id.confirmButtonLayout;
	public static final int confirmCancelText = com.chat.uikit.R.id.confirmCancelText;
	public static final int confirmContentLayout = com.chat.uikit.R.id.confirmContentLayout;
	public static final int confirmDetailText = com.chat.uikit.R.id.confirmDetailText;
	public static final int confirmFooterLayout = com.chat.uikit.R.id.confirmFooterLayout;
	public static final int confirmHintText = com.chat.uikit.R.id.confirmHintText;
	public static final int confirmMessageText = com.chat.uikit.R.id.confirmMessageText;
	public static final int confirmProgressBar = com.chat.uikit.R.id.confirmProgressBar;
	public static final int confirmTitleText = com.chat.uikit.R.id.confirmTitleText;
	public static final int confirmTopLayout = com.chat.uikit.R.id.confirmTopLayout;
	public static final int contactEmptyText = com.chat.uikit.R.id.contactEmptyText;
	public static final int contactHeaderLayout = com.chat.uikit.R.id.contactHeaderLayout;
	public static final int contentContainer = com.chat.uikit.R.id.contentContainer;
	public static final int contentFrame = com.chat.uikit.R.id.contentFrame;
	public static final int deleteLayout = com.chat.uikit.R.id.deleteLayout;
	public static final int deleteText = com.chat.uikit.R.id.deleteText;
	public static final int divider = com.chat.uikit.R.id.divider;
	public static final int emojiButton = com.chat.uikit.R.id.emojiButton;
	public static final int emptyStateLayout = com.chat.uikit.R.id.emptyStateLayout;
	public static final int footerInclude = com.chat.uikit.R.id.footerInclude;
	public static final int headerInclude = com.chat.uikit.R.id.headerInclude;
	public static final int iconView = com.chat.uikit.R.id.iconView;
	/**
	 * The named fields are kept in alphabetical order, so a new one can be placed by its name and
	 * a duplicate would sit next to its twin. Java would reject a repeated field name anyway.
	 */
	public static final int inputContainer = com.chat.uikit.R.id.inputContainer;
	public static final int listFrame = com.chat.uikit.R.id.listFrame;
	public static final int loadingBar = com.chat.uikit.R.id.loadingBar;
	public static final int mentionList = com.chat.uikit.R.id.mentionList;
	public static final int messageInput = com.chat.uikit.R.id.messageInput;
	public static final int moreButton = com.chat.uikit.R.id.moreButton;
	public static final int overlayFrame = com.chat.uikit.R.id.overlayFrame;
	public static final int panelContainer = com.chat.uikit.R.id.panelContainer;
	public static final int panelLeftLayout = com.chat.uikit.R.id.panelLeftLayout;
	public static final int panelRightLayout = com.chat.uikit.R.id.panelRightLayout;
	public static final int panelSwitchLayout = com.chat.uikit.R.id.panelSwitchLayout;
	public static final int panelView = com.chat.uikit.R.id.panelView;
	public static final int recordAudioView = com.chat.uikit.R.id.recordAudioView;
	public static final int recordButton = com.chat.uikit.R.id.recordButton;
	public static final int recordFrame = com.chat.uikit.R.id.recordFrame;
	public static final int recordHintText = com.chat.uikit.R.id.recordHintText;
	public static final int recordLayout = com.chat.uikit.R.id.recordLayout;
	/**
	 * Each field name here is spelled exactly like the R.id field it reads, recyclerView and
	 * refreshLayout included. Code that looks up an id by name depends on that match.
	 */
	public static final int recyclerView = com.chat.uikit.R.id.recyclerView;
	public static final int refreshLayout = com.chat.uikit.R.id.refreshLayout;
	public static final int replyBodyText = com.chat.uikit.R.id.replyBodyText;
	public static final int replyContentLayout = com.chat.uikit.R.id.replyContentLayout;
	public static final int replyTitleText = com.chat.uikit.R.id.replyTitleText;
	public static final int searchBar = com.chat.uikit.R.id.searchBar;
	public static final int searchEmptyText = com.chat.uikit.R.id.searchEmptyText;
	public static final int searchHeaderLayout = com.chat.uikit.R.id.searchHeaderLayout;
	public static final int searchInput = com.chat.uikit.R.id.searchInput;
	public static final int searchTitleText = com.chat.uikit.R.id.searchTitleText;
	public static final int selectionBarLayout = com.chat.uikit.R.id.selectionBarLayout;
	public static final int selectionCountText = com.chat.uikit.R.id.selectionCountText;
	public static final int selectionLayout = com.chat.uikit.R.id.selectionLayout;
	public static final int sendButton = com.chat.uikit.R.id.sendButton;
	public static final int sideBar = com.chat.uikit.R.id.sideBar;
	public static final int sideBarTips = com.chat.uikit.R.id.sideBarTips;
	public static final int suggestionList = com.chat.uikit.R.id.suggestionList;
	public static final int toolbarLayout = com.chat.uikit.R.id.toolbarLayout;
	public static final int topContainer = com.chat.uikit.R.id.topContainer;
	public static final int voiceButton = com.chat.uikit.R.id.voiceButton;
	/**
	 * waveView is the last alias. If two fields here referred to the same R.id entry, they would
	 * simply share a value, because nothing in this class requires the ids to be distinct.
	 */
	public static final int waveView = com.chat.uikit.R.id.waveView;
}
