/*
 * ScrollView subclass that supplies only the XML-inflation constructor and adds no behaviour.
 */
package dalrivan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 订单详情页的滚动容器
 */
public class ScrollViewToBottom extends ScrollView {

    public ScrollViewToBottom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
