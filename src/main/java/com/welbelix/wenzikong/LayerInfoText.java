/*
 * Holds the settings of one text layer, read from a string-keyed map: font, sizes, colors,
 * alignment, rotation, shadow, stroke, sample strings and the editable input text. The map
 * constructor reads each key through MapHelper and supplies defaults for several of them. The
 * no-argument constructor only sets the type string to "text". content and updateContent expose
 * strInput as the layer's text through the base class hooks.
 */
package com.welbelix.wenzikong;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;

import com.welbelix.lib.MapHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LayerInfoText extends LayerInfoBase {
    public enum TextVerticalAlign {
        TVTop, TVCenter, TVBottom
    }
    public enum TextHorizontalAlign  {
        THLeft, THCenter, THRight
    }

    public String fontName;
    public int fontSize;
    public int minFontSize;
    public int shadowRadius;
    public int strokeWidth;
    public int lineGap;
    public int lines;
    public String textColor;
    public ArrayList<String> samples = new ArrayList<>();
    public float kernSize;
    public double angle;
    public PointF anchorPoint;
    public Rect rect;
    public TextVerticalAlign verticalAlign;
    public TextHorizontalAlign horizontalAlign;
    public boolean isVertical;
    public String strInput;
    public Point shadowOffset;
    public String shadowColor;
    public String strokeColor;


    public LayerInfoText() {
        super();
        strType = "text";
    }

    public LayerInfoText(Map<String, Object> dict) {
        super(dict);
        fontName = MapHelper.readString(dict, "font");
        fontSize = MapHelper.readInt(dict, "size", 20);
        minFontSize = MapHelper.readInt(dict, "min_font_size", fontSize);
        lineGap = MapHelper.readInt(dict, "line_gap", 0);
        kernSize = MapHelper.readFloat(dict, "kern_size", 0);
        MapHelper.readList(dict, "rect");
        rect = MapHelper.readRect(dict, "rect");
        // An absent or unreadable rect becomes an empty Rect, which keeps this field non-null
        // after construction.
        if (rect == null) {
            rect = new Rect();
        }
        // Center is the default, and only "top" or "bottom" change it, compared ignoring case.
        // "Bottom" gives TVBottom, while "middle" or a missing key stays TVCenter.
        verticalAlign = TextVerticalAlign.TVCenter;
        String strAlign = MapHelper.readString(dict, "align_vertical");
        if (strAlign != null && strAlign.equalsIgnoreCase("top")) verticalAlign = TextVerticalAlign.TVTop;
        if (strAlign != null && strAlign.equalsIgnoreCase("bottom")) verticalAlign = TextVerticalAlign.TVBottom;

        // Same rule for the horizontal axis: only "left" or "right" move it off center.
        horizontalAlign = TextHorizontalAlign.THCenter;
        strAlign = MapHelper.readString(dict, "align_horizontal");
        if (strAlign != null && strAlign.equalsIgnoreCase("left")) horizontalAlign = TextHorizontalAlign.THLeft;
        if (strAlign != null && strAlign.equalsIgnoreCase("right")) horizontalAlign = TextHorizontalAlign.THRight;

        isVertical = MapHelper.readBool(dict, "is_vertical", false);
        textColor = MapHelper.readString(dict, "color");
        List<String> list = MapHelper.readList(dict, "samples");
        // A fresh list is built on each read, so an absent "samples" key gives an empty list
        // rather than null.
        samples = new ArrayList<>();
        if (list != null) {
            samples.addAll(list);
        }
        angle = MapHelper.readFloat(dict, "angle", 0);
        anchorPoint = MapHelper.readPointF(dict, "rotate_center");
        lines = MapHelper.readInt(dict, "lines", 0);
        strInput = MapHelper.readString(dict, "input");
        // Shadow color and offset are read only for a positive shadow_radius. A zero or negative
        // radius stores 0 and leaves shadowColor and shadowOffset unset.
        if (MapHelper.readInt(dict, "shadow_radius", 0) > 0) {
            this.shadowColor = MapHelper.readString(dict, "shadow_color");
            this.shadowOffset = MapHelper.readPoint(dict, "shadow_offset");
            this.shadowRadius = MapHelper.readInt(dict, "shadow_radius", 0);
        } else {
            this.shadowRadius = 0;
        }
        // The stroke follows the same rule: strokeColor is read only when stroke_width is above 0.
        if (MapHelper.readInt(dict, "stroke_width", 0) > 0) {
            this.strokeColor = MapHelper.readString(dict, "stroke_color");
            this.strokeWidth = MapHelper.readInt(dict, "stroke_width", 0);
        } else {
            this.strokeWidth = 0;
        }
    }


    @Override
    public String content() {
        return strInput;
    }

    @Override
    public void updateContent(String text) {
        strInput = text;
    }
}
