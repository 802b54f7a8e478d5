/*
 * Applies layout attributes read from a JSON object to Android views built in code, using
 * XML-style keys such as layout_gravity, background, layout_margin and layout_width. Each apply
 * method reads only the keys it knows and edits the view or its current layout params. Sizes and
 * margins are given in dp and converted through the activity's display density. Background
 * resource lookups go through a static cache that all instances share.
 */
package com.meldaro.sdk.ads.common;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class ViewAttributeApplier {
	public final Activity activity;
	/**
	 * Maps "type:name" keys to resource ids across all instances. A failed lookup is stored as 0
	 * as well, so a missing resource is not looked up again.
	 */
	public static final HashMap<String, Integer> resourceIdCache = new HashMap<>();

	public ViewAttributeApplier(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Static, so it needs no activity. layout_gravity goes into the view's layout params and
	 * gravity into the view's own content gravity, and the params are then set back on the view.
	 */
	public static void applyGravity(View view, JSONObject attributes) throws JSONException {
		if (view == null) return;
		ViewGroup.LayoutParams params = view.getLayoutParams();

		if (attributes.has("layout_gravity")) {
			int lg = parseGravity(attributes.getString("layout_gravity"));
			// Linear and frame params take the gravity bits directly; relative params have no
			// gravity field, so the bits become parent-alignment rules.
			if (params instanceof LinearLayout.LayoutParams) {
				((LinearLayout.LayoutParams) params).gravity = lg;
			} else if (params instanceof FrameLayout.LayoutParams) {
				((FrameLayout.LayoutParams) params).gravity = lg;
			} else if (params instanceof RelativeLayout.LayoutParams) {
				RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) params;
				// Passing 0 clears a rule, so every rule is rewritten and rules from an earlier
				// layout_gravity do not linger.
				rp.addRule(RelativeLayout.CENTER_VERTICAL, (lg & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.CENTER_VERTICAL ? RelativeLayout.TRUE : 0);
				rp.addRule(RelativeLayout.CENTER_HORIZONTAL, (lg & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL ? RelativeLayout.TRUE : 0);
				// CENTER_IN_PARENT is set only when both axes are centred, so "center"
				// yields it but "center_vertical" alone does not.
				rp.addRule(RelativeLayout.CENTER_IN_PARENT, (lg & (Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.VERTICAL_GRAVITY_MASK)) == Gravity.CENTER ? RelativeLayout.TRUE : 0);
				// Each test needs every bit of the constant. So center_vertical, whose bits are
				// only part of top's, does not count as top, while fill_vertical sets both top and
				// bottom; start and end contain the left and right bits and also set
				// ALIGN_PARENT_LEFT or RIGHT.
				rp.addRule(RelativeLayout.ALIGN_PARENT_TOP, (lg & Gravity.TOP) == Gravity.TOP ? RelativeLayout.TRUE : 0);
				rp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, (lg & Gravity.BOTTOM) == Gravity.BOTTOM ? RelativeLayout.TRUE : 0);
				rp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, (lg & Gravity.LEFT) == Gravity.LEFT ? RelativeLayout.TRUE : 0);
				rp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, (lg & Gravity.RIGHT) == Gravity.RIGHT ? RelativeLayout.TRUE : 0);
				rp.addRule(RelativeLayout.ALIGN_PARENT_START, (lg & Gravity.START) == Gravity.START ? RelativeLayout.TRUE : 0);
				rp.addRule(RelativeLayout.ALIGN_PARENT_END, (lg & Gravity.END) == Gravity.END ? RelativeLayout.TRUE : 0);
			}
		}

		// Content gravity is set only on LinearLayout, RelativeLayout and TextView, subclasses
		// such as Button included; other views ignore the key.
		if (attributes.has("gravity")) {
			int g = parseGravity(attributes.getString("gravity"));
			if (view instanceof LinearLayout) {
				((LinearLayout) view).setGravity(g);
			} else if (view instanceof RelativeLayout) {
				((RelativeLayout) view).setGravity(g);
			} else if (view instanceof TextView) {
				((TextView) view).setGravity(g);
			}
		}
		view.setLayoutParams(params);
	}

	/**
	 * Splits on '|', trims and lowercases each token and ORs the matching Gravity constants, so
	 * "Top | center_horizontal" gives TOP|CENTER_HORIZONTAL. Unknown tokens are skipped, and null
	 * or empty input gives 0, meaning no gravity bits.
	 */
	public static int parseGravity(String gravityStr) {
		if (gravityStr == null || gravityStr.isEmpty()) {
			return 0;
		}

		int result = 0;
		String[] parts = gravityStr.split("\\|"); // 以 '|' 拆分多个属性

		for (String part : parts) {
			switch (part.trim().toLowerCase()) {
				case "top":
					result |= Gravity.TOP;
					break;
				case "bottom":
					result |= Gravity.BOTTOM;
					break;
				case "left":
					result |= Gravity.LEFT;
					break;
				case "right":
					result |= Gravity.RIGHT;
					break;
				case "center_vertical":
					result |= Gravity.CENTER_VERTICAL;
					break;
				case "center_horizontal":
					result |= Gravity.CENTER_HORIZONTAL;
					break;
				case "center":
					result |= Gravity.CENTER;
					break;
				case "fill_vertical":
					result |= Gravity.FILL_VERTICAL;
					break;
				case "fill_horizontal":
					result |= Gravity.FILL_HORIZONTAL;
					break;
				case "fill":
					result |= Gravity.FILL;
					break;
				case "clip_vertical":
					result |= Gravity.CLIP_VERTICAL;
					break;
				case "clip_horizontal":
					result |= Gravity.CLIP_HORIZONTAL;
					break;
				case "start":
					result |= Gravity.START;
					break;
				case "end":
					result |= Gravity.END;
					break;
				default:
					break;
			}
		}
		return result;
	}
	public final void applyBackground(View view, JSONObject attributes) throws JSONException {
		if (view == null) return;

		if (attributes.has("background")) {
			Object bg = attributes.get("background");

			if (bg instanceof String) {
				String bgString = (String) bg;

				// Color.parseColor throws IllegalArgumentException for a malformed value, and that
				// exception is not caught in this branch.
				if (bgString.startsWith("#")) {  // RGB(A) string, e.g. "#5D1AF2" or "#AARRGGBB"
					view.setBackgroundColor(Color.parseColor(bgString));
				} else if (bgString.startsWith("@drawable/") || bgString.startsWith("@mipmap/")) {  // Drawable or image resource
					// For "@drawable/btn_bg" the name is "btn_bg" and the type is "drawable",
					// taken from either side of the first slash.
					String resourceName = bgString.substring(bgString.indexOf("/") + 1);
					String resourceType = bgString.substring(1, bgString.indexOf("/"));

					String cacheKey = resourceType + ":" + resourceName;
					Integer cachedResourceId = resourceIdCache.get(cacheKey);
					int resourceId;

					if (cachedResourceId != null) {
						resourceId = cachedResourceId;
					} else {
						resourceId = activity.getResources().getIdentifier(
								resourceName, resourceType, activity.getPackageName());
						resourceIdCache.put(cacheKey, resourceId);
					}

					// getIdentifier returns 0 when nothing matches, and then the background is
					// left as it was.
					if (resourceId != 0) {
						view.setBackgroundResource(resourceId);
					}
				} else if (bgString.equals("transparent")) { // fully transparent
					view.setBackgroundColor(Color.TRANSPARENT);
				} else { // named color resource, else a color string
					// A bare word such as "red" is first looked up as a colour resource of that
					// name. Only if none exists is it parsed as a colour, and a string that fails
					// to parse leaves the background unchanged.
					String cacheKey = "color:" + bgString;
					Integer cachedResourceId = resourceIdCache.get(cacheKey);
					int resourceId;

					if (cachedResourceId != null) {
						resourceId = cachedResourceId;
					} else {
						resourceId = activity.getResources().getIdentifier(bgString, "color", activity.getPackageName());
						resourceIdCache.put(cacheKey, resourceId);
					}

					if (resourceId != 0) {
						view.setBackgroundResource(resourceId);
					} else {
						try {
							view.setBackgroundColor(Color.parseColor(bgString));
						} catch (IllegalArgumentException ignored) {}
					}
				}
			} else if (bg instanceof Number) { // ARGB integer
				// A number is taken as a packed ARGB colour, not a resource id; an unsigned one
				// arrives as a Long.
				view.setBackgroundColor(((Number) bg).intValue());
			}
		}
	}

	/**
	 * Starts from the view's current margins and lets more specific keys win. layout_margin sets
	 * all four sides, the horizontal and vertical keys override pairs, and single sides override
	 * both. At density 2, layout_margin 8 with layout_marginLeft 0 gives 16 px top, right and
	 * bottom and 0 on the left. Views whose params have no margins are left untouched.
	 */
	public final void applyMargins(View view, JSONObject attributes) throws JSONException {
		if (view == null) return;

		ViewGroup.LayoutParams params = view.getLayoutParams();
		int left = 0, top = 0, right = 0, bottom = 0;

		if (params instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) params;
			left = marginParams.leftMargin;
			top = marginParams.topMargin;
			right = marginParams.rightMargin;
			bottom = marginParams.bottomMargin;

			// layout_margin (overrides all sides)
			if (attributes.has("layout_margin")) {
				// getInt truncates a decimal, so 12.7 becomes 12 dp before conversion.
				int margin = dpToPx(attributes.getInt("layout_margin"));
				left = top = right = bottom = margin;
			}

			// layout_marginHorizontal (left and right)
			if (attributes.has("layout_marginHorizontal")) {
				int marginH = dpToPx(attributes.getInt("layout_marginHorizontal"));
				left = right = marginH;
			}

			// layout_marginVertical (top and bottom)
			if (attributes.has("layout_marginVertical")) {
				int marginV = dpToPx(attributes.getInt("layout_marginVertical"));
				top = bottom = marginV;
			}

			// Individual margins (override horizontal/vertical/all settings if present)
			if (attributes.has("layout_marginLeft")) {
				left = dpToPx(attributes.getInt("layout_marginLeft"));
			}
			if (attributes.has("layout_marginTop")) {
				top = dpToPx(attributes.getInt("layout_marginTop"));
			}
			if (attributes.has("layout_marginRight")) {
				right = dpToPx(attributes.getInt("layout_marginRight"));
			}
			if (attributes.has("layout_marginBottom")) {
				bottom = dpToPx(attributes.getInt("layout_marginBottom"));
			}

			// RTL support for start and end margins
			if (attributes.has("layout_marginStart")) {
				marginParams.setMarginStart(dpToPx(attributes.getInt("layout_marginStart")));
			}
			if (attributes.has("layout_marginEnd")) {
				marginParams.setMarginEnd(dpToPx(attributes.getInt("layout_marginEnd")));
			}

			marginParams.setMargins(left, top, right, bottom);
			view.setLayoutParams(marginParams);
		}
	}

	/**
	 * Edits the view's existing layout params in place, so the view must already have them. Width
	 * and height accept an integer dp, "match_parent", "wrap_content" or a numeric string such as
	 * "48". Any other string throws NumberFormatException, and other JSON types, a decimal among
	 * them, fall back to wrap_content.
	 */
	public final void applySize(View view, JSONObject attributes) throws JSONException {
		if (view == null) return;

		ViewGroup.LayoutParams params = view.getLayoutParams();

		if (attributes.has("layout_width")) {
			Object widthValue = attributes.get("layout_width");
			if (widthValue instanceof Integer) {
				params.width = dpToPx((Integer) widthValue);
			} else if (widthValue instanceof String) {
				switch ((String) widthValue) {
					case "match_parent":
						params.width = ViewGroup.LayoutParams.MATCH_PARENT;
						break;
					case "wrap_content":
						params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
						break;
					default:
						params.width = dpToPx(Integer.parseInt((String) widthValue));
						break;
				}
			} else {
				params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			}
		}

		if (attributes.has("layout_height")) {
			Object heightValue = attributes.get("layout_height");
			if (heightValue instanceof Integer) {
				params.height = dpToPx((Integer) heightValue);
			} else if (heightValue instanceof String) {
				switch ((String) heightValue) {
					case "match_parent":
						params.height = ViewGroup.LayoutParams.MATCH_PARENT;
						break;
					case "wrap_content":
						params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
						break;
					default:
						params.height = dpToPx(Integer.parseInt((String) heightValue));
						break;
				}
			} else {
				params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			}
		}

		// Weight is set only when the params belong to a LinearLayout; otherwise the key is
		// ignored.
		if (attributes.has("layout_weight") && params instanceof LinearLayout.LayoutParams) {
			((LinearLayout.LayoutParams) params).weight = (float) attributes.getDouble("layout_weight");
		}
		view.setLayoutParams(params);
	}

	/**
	 * Multiplies by the display density and truncates toward zero, so 10 dp at density 2.625 gives
	 * 26 px, and a small value can drop to 0.
	 */
	public final int dpToPx(int dp) {
		return (int) (dp * activity.getResources().getDisplayMetrics().density);
	}
}
