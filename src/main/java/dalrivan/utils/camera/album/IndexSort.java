/*
 * Orders numeric strings by their parsed int values; a string that is not a decimal int makes
 * parseInt throw NumberFormatException.
 */
package dalrivan.utils.camera.album;

import java.util.Comparator;

/**
 * 按数值大小排列选中的坐标（"2" 在 "10" 之前）
 */
public class IndexSort implements Comparator<String> {

	@Override
	public int compare(String lhs, String rhs) {
		int l = Integer.parseInt(lhs);
		int r = Integer.parseInt(rhs);
		return l < r ? -1 : (l == r ? 0 : 1);
	}
}
