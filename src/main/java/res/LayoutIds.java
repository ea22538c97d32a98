/*
 * Holds layout resource ids as int constants, each named after its own value written in
 * hexadecimal, so a numeric id seen elsewhere can be matched to a field here. The class has no
 * methods or state; callers read the fields statically. The abstract class declares no
 * constructor, so it cannot be instantiated directly, and nothing needs an instance. Each field is
 * a compile-time constant, so javac copies the number into every class that reads it, and a
 * changed value reaches those callers only after they are recompiled as well.
 */
package res;

/** Resource ids of the app's layouts, named after their values. */
public abstract class LayoutIds {
	/**
	 * The names follow a simple sum: 0x7F0D0000 is 2131558400, and adding 0x49 (73) gives
	 * 2131558473, the value here. The same sum with 0x86 (134), 0xF8 (248) and 0x134 (308) gives
	 * the next three values.
	 */
	public static final int LAYOUT_7F0D0049 = 2131558473;
	public static final int LAYOUT_7F0D0086 = 2131558534;
	public static final int LAYOUT_7F0D00F8 = 2131558648;
	public static final int LAYOUT_7F0D0134 = 2131558708;
	
	/**
	 * To work out a value, add the last four hex digits of its name to the shared base 2131558400.
	 * For example, 0xF9 is 249, and 2131558400 plus 249 is 2131558649.
	 */
	public static final int LAYOUT_7F0D004A = 2131558474;
	public static final int LAYOUT_7F0D00F9 = 2131558649;
	public static final int LAYOUT_7F0D0087 = 2131558535;
	public static final int LAYOUT_7F0D0135 = 2131558709;
	
	/**
	 * The compiler does not check that a name agrees with its value, because nothing here ties the
	 * two together. Check both with the base sum before editing: 0xFD is 253, which gives
	 * 2131558653.
	 */
	public static final int LAYOUT_7F0D004B = 2131558475;
	public static final int LAYOUT_7F0D0088 = 2131558536;
	public static final int LAYOUT_7F0D00FD = 2131558653;
	public static final int LAYOUT_7F0D0136 = 2131558710;
	
	public static final int LAYOUT_7F0D004C = 2131558476;
	public static final int LAYOUT_7F0D0089 = 2131558537;
	public static final int LAYOUT_7F0D00FE = 2131558654;
	public static final int LAYOUT_7F0D0137 = 2131558711;
	
	public static final int LAYOUT_7F0D004D = 2131558477;
	public static final int LAYOUT_7F0D008A = 2131558538;
	public static final int LAYOUT_7F0D00FF = 2131558655;
	/**
	 * 0x139 is 313, so this value is 2131558713, two above the 0x137 field in the group before.
	 * Nothing in this class assumes that neighbouring ids are consecutive.
	 */
	public static final int LAYOUT_7F0D0139 = 2131558713;
	
	public static final int LAYOUT_7F0D004E = 2131558478;
	public static final int LAYOUT_7F0D008B = 2131558539;
	public static final int LAYOUT_7F0D0100 = 2131558656;
	public static final int LAYOUT_7F0D013A = 2131558714;
	
	public static final int LAYOUT_7F0D004F = 2131558479;
	/**
	 * A group can mix ids that are far apart, as here where 0x185 (389, giving 2131558789) sits
	 * beside 0x4F and 0x9A. The order within a group has no meaning, so look fields up by name.
	 */
	public static final int LAYOUT_7F0D0185 = 2131558789;
	public static final int LAYOUT_7F0D009A = 2131558554;
	public static final int LAYOUT_7F0D0101 = 2131558657;
	
	public static final int LAYOUT_7F0D0050 = 2131558480;
	public static final int LAYOUT_7F0D0195 = 2131558805;
	public static final int LAYOUT_7F0D009D = 2131558557;
	public static final int LAYOUT_7F0D0102 = 2131558658;
	
	public static final int LAYOUT_7F0D0052 = 2131558482;
	public static final int LAYOUT_7F0D009E = 2131558558;
	public static final int LAYOUT_7F0D0103 = 2131558659;
	public static final int LAYOUT_7F0D0197 = 2131558807;
	
	public static final int LAYOUT_7F0D0053 = 2131558483;
	public static final int LAYOUT_7F0D009F = 2131558559;
	public static final int LAYOUT_7F0D0104 = 2131558660;
	public static final int LAYOUT_7F0D01C2 = 2131558850;
	
	public static final int LAYOUT_7F0D0054 = 2131558484;
	public static final int LAYOUT_7F0D00A0 = 2131558560;
	public static final int LAYOUT_7F0D0105 = 2131558661;
	/**
	 * 0x1C3 is 451, so this field holds 2131558851, the largest value in the class. It stays well
	 * below Integer.MAX_VALUE (2147483647), so every id here is a positive int.
	 */
	public static final int LAYOUT_7F0D01C3 = 2131558851;
	
	/**
	 * From here the groups hold three fields instead of four. The grouping is only visual and has
	 * no effect on the compiled constants.
	 */
	public static final int LAYOUT_7F0D0055 = 2131558485;
	public static final int LAYOUT_7F0D0106 = 2131558662;
	public static final int LAYOUT_7F0D00A1 = 2131558561;
	
	public static final int LAYOUT_7F0D0056 = 2131558486;
	public static final int LAYOUT_7F0D0107 = 2131558663;
	public static final int LAYOUT_7F0D00A2 = 2131558562;
	
	public static final int LAYOUT_7F0D0057 = 2131558487;
	public static final int LAYOUT_7F0D0108 = 2131558664;
	public static final int LAYOUT_7F0D00A3 = 2131558563;
	
	public static final int LAYOUT_7F0D0058 = 2131558488;
	public static final int LAYOUT_7F0D0109 = 2131558665;
	public static final int LAYOUT_7F0D00A4 = 2131558564;
	
	public static final int LAYOUT_7F0D0059 = 2131558489;
	public static final int LAYOUT_7F0D010A = 2131558666;
	public static final int LAYOUT_7F0D00A5 = 2131558565;
	
	public static final int LAYOUT_7F0D005A = 2131558490;
	public static final int LAYOUT_7F0D010B = 2131558667;
	public static final int LAYOUT_7F0D00A6 = 2131558566;
	
	public static final int LAYOUT_7F0D005B = 2131558491;
	public static final int LAYOUT_7F0D010C = 2131558668;
	public static final int LAYOUT_7F0D00A7 = 2131558567;
	
	public static final int LAYOUT_7F0D005F = 2131558495;
	public static final int LAYOUT_7F0D010D = 2131558669;
	public static final int LAYOUT_7F0D00A8 = 2131558568;
	
	public static final int LAYOUT_7F0D0060 = 2131558496;
	public static final int LAYOUT_7F0D010E = 2131558670;
	public static final int LAYOUT_7F0D00A9 = 2131558569;
	
	public static final int LAYOUT_7F0D0061 = 2131558497;
	public static final int LAYOUT_7F0D010F = 2131558671;
	public static final int LAYOUT_7F0D00AA = 2131558570;
	
	public static final int LAYOUT_7F0D0066 = 2131558502;
	public static final int LAYOUT_7F0D0110 = 2131558672;
	public static final int LAYOUT_7F0D00AB = 2131558571;
	
	public static final int LAYOUT_7F0D0067 = 2131558503;
	public static final int LAYOUT_7F0D0111 = 2131558673;
	public static final int LAYOUT_7F0D00AC = 2131558572;
	
	public static final int LAYOUT_7F0D0068 = 2131558504;
	public static final int LAYOUT_7F0D0114 = 2131558676;
	public static final int LAYOUT_7F0D00AD = 2131558573;
	
	public static final int LAYOUT_7F0D0069 = 2131558505;
	public static final int LAYOUT_7F0D0115 = 2131558677;
	public static final int LAYOUT_7F0D00B5 = 2131558581;
	
	public static final int LAYOUT_7F0D006A = 2131558506;
	public static final int LAYOUT_7F0D0117 = 2131558679;
	public static final int LAYOUT_7F0D00CC = 2131558604;
	
	/**
	 * This is the smallest value in the class: 0x2D is 45, which gives 2131558445.
	 */
	public static final int LAYOUT_7F0D002D = 2131558445;
	public static final int LAYOUT_7F0D00CD = 2131558605;
	public static final int LAYOUT_7F0D006B = 2131558507;	
	public static final int LAYOUT_7F0D0118 = 2131558680;
	
	public static final int LAYOUT_7F0D002E = 2131558446;
	public static final int LAYOUT_7F0D006C = 2131558508;
	public static final int LAYOUT_7F0D00CE = 2131558606;
	public static final int LAYOUT_7F0D0119 = 2131558681;
	
	public static final int LAYOUT_7F0D002F = 2131558447;
	public static final int LAYOUT_7F0D006D = 2131558509;
	public static final int LAYOUT_7F0D00CF = 2131558607;
	public static final int LAYOUT_7F0D011B = 2131558683;
	
	public static final int LAYOUT_7F0D0030 = 2131558448;
	public static final int LAYOUT_7F0D006E = 2131558510;
	public static final int LAYOUT_7F0D00D0 = 2131558608;
	public static final int LAYOUT_7F0D011C = 2131558684;
	
	public static final int LAYOUT_7F0D0031 = 2131558449;
	public static final int LAYOUT_7F0D006F = 2131558511;
	/**
	 * 0xDB is 219, so this value is 2131558619. Compare the suffixes as hex, not as decimal
	 * digits: 0xDB (219) is above 0xD0 (208), and 0x11D (285) is larger still.
	 */
	public static final int LAYOUT_7F0D00DB = 2131558619;
	public static final int LAYOUT_7F0D011D = 2131558685;
	
	public static final int LAYOUT_7F0D0032 = 2131558450;
	public static final int LAYOUT_7F0D0070 = 2131558512;
	public static final int LAYOUT_7F0D00DC = 2131558620;
	public static final int LAYOUT_7F0D011E = 2131558686;
	
	public static final int LAYOUT_7F0D0033 = 2131558451;
	public static final int LAYOUT_7F0D00DE = 2131558622;
	public static final int LAYOUT_7F0D0071 = 2131558513;
	public static final int LAYOUT_7F0D011F = 2131558687;
	
	public static final int LAYOUT_7F0D0034 = 2131558452;
	public static final int LAYOUT_7F0D00E0 = 2131558624;
	public static final int LAYOUT_7F0D0072 = 2131558514;
	public static final int LAYOUT_7F0D0120 = 2131558688;
	
	public static final int LAYOUT_7F0D0035 = 2131558453;
	public static final int LAYOUT_7F0D00E4 = 2131558628;
	public static final int LAYOUT_7F0D0073 = 2131558515;
	public static final int LAYOUT_7F0D0121 = 2131558689;
	
	public static final int LAYOUT_7F0D0036 = 2131558454;
	public static final int LAYOUT_7F0D00E5 = 2131558629;
	public static final int LAYOUT_7F0D0074 = 2131558516;
	public static final int LAYOUT_7F0D0122 = 2131558690;
	
	public static final int LAYOUT_7F0D0037 = 2131558455;
	public static final int LAYOUT_7F0D00E6 = 2131558630;
	public static final int LAYOUT_7F0D0076 = 2131558518;
	public static final int LAYOUT_7F0D0123 = 2131558691;
	
	public static final int LAYOUT_7F0D0039 = 2131558457;
	public static final int LAYOUT_7F0D00E7 = 2131558631;
	public static final int LAYOUT_7F0D0077 = 2131558519;
	public static final int LAYOUT_7F0D0124 = 2131558692;
	
	public static final int LAYOUT_7F0D003A = 2131558458;
	public static final int LAYOUT_7F0D0078 = 2131558520;
	public static final int LAYOUT_7F0D00E8 = 2131558632;
	public static final int LAYOUT_7F0D0125 = 2131558693;
	
	public static final int LAYOUT_7F0D003B = 2131558459;
	public static final int LAYOUT_7F0D0079 = 2131558521;
	public static final int LAYOUT_7F0D00E9 = 2131558633;
	public static final int LAYOUT_7F0D0126 = 2131558694;
	
	public static final int LAYOUT_7F0D003C = 2131558460;
	public static final int LAYOUT_7F0D007A = 2131558522;
	public static final int LAYOUT_7F0D00EA = 2131558634;
	public static final int LAYOUT_7F0D0127 = 2131558695;
	
	public static final int LAYOUT_7F0D003D = 2131558461;
	public static final int LAYOUT_7F0D007B = 2131558523;
	public static final int LAYOUT_7F0D00EB = 2131558635;
	public static final int LAYOUT_7F0D0128 = 2131558696;
	
	public static final int LAYOUT_7F0D003E = 2131558462;
	public static final int LAYOUT_7F0D007C = 2131558524;
	public static final int LAYOUT_7F0D00EC = 2131558636;
	public static final int LAYOUT_7F0D0129 = 2131558697;
	
	public static final int LAYOUT_7F0D003F = 2131558463;
	public static final int LAYOUT_7F0D007D = 2131558525;
	public static final int LAYOUT_7F0D00ED = 2131558637;
	public static final int LAYOUT_7F0D012A = 2131558698;
	
	public static final int LAYOUT_7F0D0040 = 2131558464;
	public static final int LAYOUT_7F0D007E = 2131558526;
	public static final int LAYOUT_7F0D00EE = 2131558638;
	public static final int LAYOUT_7F0D012B = 2131558699;
		
	/**
	 * 0x42 is 66, which gives 2131558466. Its group mates 0x7F (127), 0xF0 (240) and 0x12C (300)
	 * give 2131558527, 2131558640 and 2131558700.
	 */
	public static final int LAYOUT_7F0D0042 = 2131558466;
	public static final int LAYOUT_7F0D007F = 2131558527;
	public static final int LAYOUT_7F0D00F0 = 2131558640;
	public static final int LAYOUT_7F0D012C = 2131558700;
	
	public static final int LAYOUT_7F0D0043 = 2131558467;
	public static final int LAYOUT_7F0D0080 = 2131558528;
	public static final int LAYOUT_7F0D00F1 = 2131558641;
	public static final int LAYOUT_7F0D012D = 2131558701;
	
	public static final int LAYOUT_7F0D0044 = 2131558468;
	public static final int LAYOUT_7F0D0081 = 2131558529;	
	public static final int LAYOUT_7F0D00F2 = 2131558642;
	public static final int LAYOUT_7F0D012E = 2131558702;
	
	public static final int LAYOUT_7F0D0045 = 2131558469;
	public static final int LAYOUT_7F0D0082 = 2131558530;
	public static final int LAYOUT_7F0D00F3 = 2131558643;
	public static final int LAYOUT_7F0D0130 = 2131558704;
	
	public static final int LAYOUT_7F0D0046 = 2131558470;
	public static final int LAYOUT_7F0D0083 = 2131558531;
	public static final int LAYOUT_7F0D00F4 = 2131558644;
	public static final int LAYOUT_7F0D0131 = 2131558705;
	
	public static final int LAYOUT_7F0D0047 = 2131558471;
	public static final int LAYOUT_7F0D0084 = 2131558532;
	public static final int LAYOUT_7F0D00F6 = 2131558646;
	public static final int LAYOUT_7F0D0132 = 2131558706;
	
	/**
	 * 0x48 is 72 and 0x133 is 307, which give 2131558472 and 2131558707. A field added after this
	 * group follows the same base-plus-suffix rule, and it cannot reuse a name already declared,
	 * since Java rejects duplicate field names within one class.
	 */
	public static final int LAYOUT_7F0D0048 = 2131558472;
	public static final int LAYOUT_7F0D0085 = 2131558533;
	public static final int LAYOUT_7F0D00F7 = 2131558647;
	public static final int LAYOUT_7F0D0133 = 2131558707;
}
