// Stand-in for the Vallania SDK's PriceTextView: shows a currency symbol and a price, keeping the
// symbol's size and colour apart from the price's.
package com.vallania.sdk.utils.weight;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

public class PriceTextView extends TextView {
    public String symbol = "";
    public String price = "";
    public float symbolSize;
    public int symbolColor;

    public PriceTextView(Context context) {
        super(context);
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
        setText(symbol + price);
    }

    public void setPrice(String price) {
        this.price = price;
        setText(symbol + price);
    }

    public void setSymbolSize(float size) {
        symbolSize = size;
    }

    public void setSymbolColor(int color) {
        symbolColor = color;
    }

    public void setPriceSize(float size) {
        setTextSize(size);
    }

    public void setPriceColor(int color) {
        setTextColor(color);
    }

    public void setBold(boolean bold) {
        setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }
}
