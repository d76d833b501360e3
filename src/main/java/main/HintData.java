/*
 * Holds every dialogue and hint table as static arrays. The static block registers the class and
 * then runs cinitclone to fill them. The three private tables are reached through getters that
 * index them directly. clears drops all the tables and resets current; after that, the getters and
 * the public fields fail until cinitclone runs again. The getters return the stored row itself, so
 * changes a caller makes to it are seen by later calls.
 */
package main;

import unnamed.Static;

// Registry slot 5: the dialogue texts, by the table MenuScreen.setScene picks (code % 10): 0 the tutorial, 1 the
// event scripts, 2 the tasks, 3 and 4 the story scenes of the level actors. A line "Name: ..." shows the
// speaker's portrait. hints[task] = {chapter, hint, task}, shown on the hint page for the last task read.
public final class HintData {
	/**
	 * Public and read by index directly, unlike the three private tables below, which go through
	 * getters.
	 */
	public static String[][] texts;
	/**
	 * Each row holds three one-element arrays, so a row's hint line is hints[t][1][0]. Like
	 * taskTexts, it has nine rows; row 8 is the tutorial.
	 */
	public static String[][][] hints;
	/**
	 * Set back to 0 both when the tables are filled and when they are cleared.
	 */
	public static int current;
	private static String[][] eventTexts;
	private static String[][] taskTexts;
	private static String[][] storyTexts;

	static {
		Static.regClass(5);
		// Filling the tables in a public method rather than in this block lets them be rebuilt
		// after clears without reloading the class.
		cinitclone();
	}

	public static void cinitclone() {
		// Three rows, each a short run of lines spoken by one speaker, so every line carries the
		// "Name:" prefix that brings up the portrait.
		texts = new String[][] {
				{"Điêu Thuyền: Phụng Tiên, bấm 4 và 6 để đi, 2 và 8 để lên xuống.",
						"Điêu Thuyền: Bấm 5 để đánh, bấm liên tiếp để ra đòn liên hoàn."},
				{"Điêu Thuyền: Khi trùm gục ngã, bấm đúng dãy phím hiện ra để kết liễu."},
				{"Điêu Thuyền: Đi tới lối ra bên phải để qua màn. Chúc chàng may mắn!"}};
		// Rows without a "Name:" prefix, such as row 1, are narration and show no portrait. A row
		// may hold from one to five lines.
		eventTexts = new String[][] {
				{"Đổng Trác: Lạc Dương đã trong tay ta. Thiên hạ này là của ta!",
						"Lã Bố: Có Phượng Thiên Họa Kích, không kẻ nào cản được ta.",
						"Trương Phi: Tên gia nô ba họ kia, mau ra chịu chết!", "Quan Vũ: Tam đệ, hắn là Lã Bố, chớ khinh địch.",
						"Lưu Bị: Ba anh em ta cùng lên!"},
				{"Năm 189, nhà Hán suy yếu, giặc giã nổi lên khắp nơi.",
						"Lã Bố, dũng tướng dưới trướng Đinh Nguyên, lên đường dẹp loạn."},
				{"Lã Bố: Bọn giặc kia, hãy nếm mùi Phượng Thiên Họa Kích!"},
				{"Lã Bố: Quân giặc kéo đến ngày càng đông."},
				{"Lã Bố: Trời sắp tối, phải mau tới doanh trại giặc."},
				{"Lã Bố: Tướng giặc đang ở phía trước."},
				{"Tướng giặc: Lã Bố! Hôm nay là ngày tàn của ngươi!", "Lã Bố: Nói nhiều vô ích, ra tay đi!"},
				{"Điêu Thuyền: Phụng Tiên, chàng tỉnh rồi sao?", "Lã Bố: Điêu Thuyền... ta đã ngủ bao lâu rồi?",
						"Đổng Trác: Ngựa Xích Thố là của ngươi. Từ nay hãy theo ta."},
				{"Điêu Thuyền: Phụng Tiên, cứu thiếp!", "Đổng Trác: Nàng từ nay là người của ta. Lã Bố, lui ra!",
						"Lã Bố: Điêu Thuyền!"},
				{"Lã Bố rời Lạc Dương, một mình đi tìm Điêu Thuyền.", "Trên đường, Trương Phi chặn lối."},
				{"Lã Bố: Kẻ nào cản đường, kẻ đó chết!"},
				{"Lã Bố: Tiếng hô của Trương Phi vang cả núi rừng."},
				{"Trương Phi: Tên gia nô ba họ, đứng lại!", "Lã Bố: Trương Phi, ngươi không phải đối thủ của ta."},
				{"Trương Phi: Hôm nay ta tha cho ngươi, lần sau chớ hòng thoát!", "Lã Bố: Hừ, chạy đi đâu!"},
				{"Quan Vũ trấn giữ cửa ải phía bắc.", "Muốn qua ải, Lã Bố phải thắng Quan Vũ."},
				{"Lã Bố: Thanh Long Yển Nguyệt Đao... để xem ai mạnh hơn."},
				{"Lã Bố: Quân của Quan Vũ thật kỷ luật."},
				{"Lã Bố: Cửa ải đã ở trước mặt."},
				{"Quan Vũ: Lã Bố, tiến thêm một bước, đầu ngươi rơi xuống đất!",
						"Lã Bố: Quan Vân Trường, mời!"},
				{"Quan Vũ: Võ nghệ của ngươi quả là thiên hạ vô song.", "Lã Bố: Tránh đường cho ta!"},
				{"Điêu Thuyền: Phụng Tiên, thiếp vẫn đợi chàng ở Mi Ổ.", "Lã Bố: Chờ ta, Điêu Thuyền!"},
				{"Lã Bố: Mi Ổ canh phòng nghiêm ngặt, phải cẩn thận."},
				{"Đổng Trác: Nghịch tử! Dám phản lại ta sao?",
						"Lã Bố: Ngươi cướp Điêu Thuyền, hôm nay ta lấy mạng ngươi!"},
				{"Đổng Trác đã chết, nhưng loạn lạc chưa dứt.", "Lý Thôi, Quách Tỷ kéo quân báo thù."},
				{"Lã Bố: Dũng cảm lên, chúng ta sẽ phá vòng vây!"},
				{"Lã Bố: Quân địch vây kín bốn phía."},
				{"Tướng giặc: Lã Bố, ngươi đã hết đường chạy!", "Lã Bố: Thì ra ngươi là kẻ cầm đầu!"},
				{"Tướng giặc: Lã Bố quả là vô địch... rút quân!", "Lã Bố: Vòng vây đã phá!"},
				{"Lưu Bị, Quan Vũ, Trương Phi cùng hợp sức.", "Trận Hổ Lao Quan sắp bắt đầu."},
				{"Lã Bố: Ba anh em họ Lưu, cứ cùng lên một lượt!"},
				{"Lã Bố: Cửa Hổ Lao ở ngay phía trước."},
				{"Lã Bố: Trương Phi và Quan Vũ đang chờ ta."},
				{"Lưu Bị: Nhị đệ, tam đệ, cùng ta đánh Lã Bố!", "Trương Phi: Đại ca yên tâm!",
						"Lã Bố: Ba người thì đã sao!"},
				{"Hứa Chử, hổ tướng của Tào Tháo, kéo đại quân tới.", "Trận cuối cùng đã đến."},
				{"Lã Bố: Chỉ cần cố thêm một chút nữa thôi."},
				{"Lã Bố: Quân Tào đông như kiến."},
				{"Lã Bố: Hứa Chử đang ở phía trước."},
				{"Hứa Chử: Lã Bố! Thừa tướng muốn đầu của ngươi!", "Lã Bố: Muốn thì tự đến mà lấy!"},
				{"Điêu Thuyền: Phụng Tiên, cuối cùng chúng ta được ở bên nhau.",
						"Lã Bố: Từ nay không ai chia cắt được chúng ta nữa."}};
		// Row i names the same task as the third entry of hints[i], in a longer wording. For
		// example, row 4 is the Mi Ổ rescue and hints[4][2][0] is its short form.
		taskTexts = new String[][] {
				{"Nhiệm vụ: Dẹp tan quân giặc, tiến về phía trước."},
				{"Nhiệm vụ: Theo Đổng Trác vào Lạc Dương."},
				{"Nhiệm vụ: Vượt qua Trương Phi."},
				{"Nhiệm vụ: Qua ải của Quan Vũ."},
				{"Nhiệm vụ: Vào Mi Ổ cứu Điêu Thuyền."},
				{"Nhiệm vụ: Phá vòng vây."},
				{"Nhiệm vụ: Thắng trận Hổ Lao Quan."},
				{"Nhiệm vụ: Đánh bại Hứa Chử."},
				{"Nhiệm vụ: Học cách chiến đấu."}};
		// The chapter label, hint and task title are each wrapped in their own array, so each is
		// read at index 0.
		hints = new String[][][] {
				{{"Chương 1"}, {"Bấm 5 liên tiếp để ra đòn liên hoàn."}, {"Dẹp tan quân giặc"}},
				{{"Chương 2"}, {"Đi tới lối ra bên phải để qua màn."}, {"Theo Đổng Trác"}},
				{{"Chương 3"}, {"Trương Phi đánh mạnh, hãy né sang hàng khác."}, {"Vượt qua Trương Phi"}},
				{{"Chương 4"}, {"Đừng đứng lâu trước mặt Quan Vũ."}, {"Qua ải của Quan Vũ"}},
				{{"Chương 5"}, {"Mua thuốc ở Cửa hiệu trước khi gặp Đổng Trác."}, {"Cứu Điêu Thuyền"}},
				{{"Chương 6"}, {"Đánh kẻ địch gần nhất trước."}, {"Phá vòng vây"}},
				{{"Chương 7"}, {"Hạ Lưu Bị trước, hắn chữa thương cho hai em."}, {"Thắng trận Hổ Lao Quan"}},
				{{"Chương cuối"}, {"Nâng cấp vũ khí để đủ sức thắng Hứa Chử."}, {"Đánh bại Hứa Chử"}},
				{{"Hướng dẫn"}, {"Bấm 4/6 để đi, 5 để đánh."}, {"Học cách chiến đấu"}}};
		// Sized 46 so that ids up to 45 are valid. Only slots 0, 5 and 31 to 45 are filled, and
		// every other slot stays null.
		storyTexts = new String[46][];
		storyTexts[0] = new String[] {"Lã Bố và Điêu Thuyền rời xa chiến trận.",
				"Phượng Thiên Họa Kích từ đó thành huyền thoại."};
		// Slots 1 to 4 and 6 to 30 are never set, so getStoryTexts returns null for those ids and
		// callers must check.
		storyTexts[5] = new String[] {"Cổng thành đóng chặt. Hãy phá cổng để tiến vào!"};
		storyTexts[31] = new String[] {"Người lính: Xin theo tôi, đường này an toàn."};
		storyTexts[32] = new String[] {"Người lính: Tướng quân, xin hãy cứu chúng tôi!"};
		storyTexts[33] = new String[] {"Người lính: Đa tạ tướng quân! Chúng tôi rút lui đây."};
		storyTexts[34] = new String[] {"Có tiếng động phía trước. Cẩn thận mai phục!"};
		storyTexts[35] = new String[] {"Quân địch đang đuổi theo phía sau!"};
		storyTexts[36] = new String[] {"Chúng càng lúc càng đông!"};
		storyTexts[37] = new String[] {"Sắp thoát ra rồi, cố lên!"};
		storyTexts[38] = new String[] {"Mọi người đã an toàn. Rút lui thôi!"};
		storyTexts[39] = new String[] {"Có người đang chạy tới..."};
		// Slots 41 to 45 each name one sealed weapon, in a single line.
		storyTexts[40] = new String[] {"Một chiếc rương cổ. Bên trong là vũ khí thần."};
		storyTexts[41] = new String[] {"Hỏa Long Kích đang bị phong ấn."};
		storyTexts[42] = new String[] {"Băng Tuyết Kích đang bị phong ấn."};
		storyTexts[43] = new String[] {"Lôi Thần Kích đang bị phong ấn."};
		storyTexts[44] = new String[] {"Cuồng Phong Kích đang bị phong ấn."};
		storyTexts[45] = new String[] {"Phương Thiên Họa Kích đang bị phong ấn."};
		current = 0;
	}

	/**
	 * Throws ArrayIndexOutOfBoundsException for an id outside the table, and NullPointerException
	 * after clears.
	 */
	public static String[] getEventTexts(int id) {
		return eventTexts[id];
	}

	public static String[] getTaskTexts(int id) {
		return taskTexts[id];
	}

	/**
	 * Unlike the other two getters, a valid id can still yield null here, because of the unfilled
	 * slots.
	 */
	public static String[] getStoryTexts(int id) {
		return storyTexts[id];
	}

	/**
	 * Nulls every table so the arrays can be garbage-collected. Any getter or direct read of texts
	 * or hints afterwards throws NullPointerException until cinitclone refills them.
	 */
	public static void clears() {
		texts = null;
		hints = null;
		current = 0;
		eventTexts = null;
		taskTexts = null;
		storyTexts = null;
	}
}
