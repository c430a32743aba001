/*
 * An EditText that groups digits into blocks of four separated by spaces, as card numbers are
 * shown. A TextWatcher rebuilds the whole text after a middle edit, or when typing at the end
 * completes a group, and then places the cursor. getTextWithoutSpace returns the text with all
 * spaces stripped.
 */
package dalrivan.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

public class CardEditTextView extends EditText {

    public CardEditTextView(Context ctx) {
        this(ctx,null);
    }

    public CardEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Field initializers run after super() returns, so watcher is already set here; the
        // one-argument constructor also reaches this one.
        addTextChangedListener(watcher);
    }

    public CardEditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addTextChangedListener(watcher);
    }

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if(s == null){
                return;
            }

            // inMiddle marks an edit before the end of the text. atGroupEnd marks typing at the end when
            // the length is a multiple of 5, meaning a fifth character just followed a full group.
            // For example, "12345" becomes "1234 5".
            boolean inMiddle = start + count < s.length();//中间
            boolean atGroupEnd = !inMiddle && s.length() > 0 && (s.length() % 5) == 0;//结尾
            if(!inMiddle && !atGroupEnd){
                return;
            }
            // Strips every space and rebuilds from scratch, so spaces shifted by an insert or
            // delete land after every fourth digit again.
            String digits = s.toString().replace(" ","");
            StringBuilder stringBuilder = new StringBuilder();
            for(int i=0; i < digits.length(); i+=4){
                if(i > 0){
                    stringBuilder.append(" ");
                }
                if(i+4 <= digits.length()){
                    stringBuilder.append(digits.substring(i,i+4));
                }else{
                    stringBuilder.append(digits.substring(i,digits.length()));
                }
            }

            // Detached so setText does not re-enter this method; it is attached again at the end.
            removeTextChangedListener(watcher);
            setText(stringBuilder);

            // For a middle edit of at most one character, the cursor stays by the edit point and
            // steps past a space that moved in front of it. For example, typing 9 at index 4 of
            // "1234 5678" gives start 4, count 1 and before 0. Since 5 % 5 is 0, the cursor goes
            // to 6 in "1234 9567 8", just after the 9.
            if((inMiddle && count <= 1)) {
                if (inMiddle) {
                    if (count == 0) {
                        if(((start - before + 1) % 5) == 0){
                            setSelection(start - before > 0 ? start - before : 0);
                        }else{
                            setSelection((start - before + 1 > stringBuilder.length()) ? stringBuilder.length() : start - before + 1);
                        }
                    } else {
                        if ((start - before + count) % 5 == 0) {
                            setSelection((start + count - before + 1 < stringBuilder.length()) ? (start + count - before + 1) : stringBuilder.length());
                        } else {
                            setSelection(start + count - before);
                        }
                    }
                }
            }else{
                // Larger middle edits such as pastes, and typing at the end, put the cursor at the
                // end.
                setSelection(stringBuilder.length());
            }
            addTextChangedListener(watcher);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    public String getTextWithoutSpace(){
        return super.getText().toString().replace(" ","");
    }

}
