/*
 * Lists texture and glass resource names and prices them: a name found in a free list costs 0, and
 * any other name costs a fixed amount. Every entry of freeTextures appears in allTextures, and
 * every entry of freeGlass appears in allGlass. getPrice checks only the free lists, so it does
 * not verify that a name exists at all.
 */
package app.game;

/**
 * Listas de recursos configurables.
 */
public class WordLists {

	public static final String[] allTextures = {
			"1000texture06", "1010metalbare0150", "1050fiberglass0020",
			"1100woodfine0035", "1120soilbeach0087", "1130woodfine0000",
			"1135brickround0044", "1136brushed", "1137brickround0046",
			"1140brick2", "1150brick1",
			"1160floorscheckerboard0025",
			"1210plastercoloured0132", "1220texture10", "1225texture04",
			"1230cardboardplain0016", "1320carpet0007",
			"1325plastercoloured0175", "1330leavesdead0033", "1340vegetables0027",
			"1350woodfine0031", "1360woodfine0032",
			"1410bricklargespecial0059", "1420tilesornate0097", "1430tilesornate0050",
			"1440carpet0049", "1450arpet0009",
			"1460ice01",
			"1510waterplain0017", "1520plastic0043",
			"1530metalbase0076", "1540carpet0020",
			"1550texture09",
			"1560tiles0000",
			"ftex1101", "ftex1102", "ftex1103",
			"ftex1109", "ftex1110", "ftex1111",
			"mat00", "mat01", "mat02",
			"mat03", "mat04", "mat10",
			"mat20", "mat21", "mat30",
			"mat40", "mat50", "mat51",
			"mat52", "mat60", "mat61",
			"mat62", "mat70", "mat71",
			"mata10", "mata20", "mata30",
			"mata40", };

	public static final String[] freeTextures = { "1000texture06", "1010metalbare0150", "1050fiberglass0020",
			"1100woodfine0035", "1120soilbeach0087", "1130woodfine0000",
			"1225texture04",
			"1450arpet0009",
			"1540carpet0020",
			"ftex1109", "ftex1110", "ftex1111", };

	public static final String[] allGlass = {
		"gl050",
		"gl100",
		"gl150", "gl200", "gl222",
		"gl250", "gl275", "gl300",
		"gl350", "gl375",
		"gl450", "gl550",
		"gl600", "gl625", "gl650", };

	public static final String[] freeGlass = {
		"gl050",
		"gl100",
		"gl150", "gl200", "gl222", };

	/**
	 * Type 1 checks freeTextures, and every other type checks freeGlass. For example, getPrice(1,
	 * 'mat00') returns 10, getPrice(2, 'gl050') returns 0 and getPrice(2, 'gl300') returns 20.
	 * ProgressStore treats a price of 0 as already unlocked.
	 */
	public static int getPrice(int type, String name) {
		String[] all = (type == 1 ? freeTextures : freeGlass);
		for (int i = 0; i < all.length; i++) {
			if (name.equals(all[i])) {
				return 0;
			}
		}
		return (type == 1 ? 10 : 20);
	}
}
