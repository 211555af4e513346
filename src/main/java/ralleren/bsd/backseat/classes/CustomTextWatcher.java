/*
 * In accessibility mode, makes each edit of the EditText take two presses. A typed character is
 * removed again and spoken with a prompt, and it is kept only when the same character is typed a
 * second time. A deletion is undone and announced, and only a second deletion in a row goes
 * through. beforeTextChanged snapshots the old text so onTextChanged can compare lengths, and
 * outside accessibility mode the watcher changes nothing.
 */
package ralleren.bsd.backseat.classes;

import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

import ralleren.bsd.backseat.common.StaticDeclarations;
import ralleren.bsd.backseat.common.StaticFunctions;

public class CustomTextWatcher implements TextWatcher {

    EditText host;
    TextToSpeech tts;
    /**
     * False only between the watcher's own setText and the callback that setText triggers; that
     * callback just moves the cursor to the end and sets the flag back to true.
     */
    boolean shouldManipulate;
    /**
     * True after a first, undone deletion, so the next deletion is let through.
     */
    boolean shouldBackSpace;
    /**
     * Character waiting for its confirming second press; empty when none is pending.
     */
    String newCharacterToSpeak;
    String oldText;

    public CustomTextWatcher(EditText editText, TextToSpeech mTextToSpeech) {
        newCharacterToSpeak = "";
        shouldManipulate = true;
        shouldBackSpace = false;
        this.host = editText;
        this.tts = mTextToSpeech;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        oldText = charSequence.toString();
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        try {

            if (!StaticDeclarations.IS_ACCESSIBILITY_MODE)
                return;

            if (!shouldManipulate) {
                host.setSelection(host.getText().toString().length());
                shouldManipulate = true;
                return;
            }

            // Shorter text means a deletion; oldText still holds the text from before it.
            if (charSequence.toString().length() < oldText.length()) {

                newCharacterToSpeak = "";

                if (shouldBackSpace) {
                    shouldBackSpace = false;
                    return;
                } else {
                    shouldBackSpace = true;
                }

                shouldManipulate = false;
                try {
                    if (tts != null) {
                        tts.speak("Press again to backspace , ", TextToSpeech.QUEUE_ADD, null);
                    } else {
                        tts = StaticDeclarations.textToSpeech;
                        tts.speak("Press again to backspace , ", TextToSpeech.QUEUE_ADD, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Restores the deleted text; the nested callback this causes is skipped through
                // shouldManipulate.
                host.setText(oldText);


            } else {

                if (charSequence.length() == 0)
                    return;

                shouldBackSpace = false;
                shouldManipulate = false;

                // Example: "ab" becomes "abc" with nothing pending, so "c" is stored and "ab" is
                // restored; typing "c" or "C" next matches, and "abc" stays.
                String newlyTypedCharacter = charSequence.toString().substring(charSequence.toString().length() - 1);

                if (newCharacterToSpeak.equalsIgnoreCase(newlyTypedCharacter)) {

                    newCharacterToSpeak = "";
                    // Rewrites the same text so the nested callback, skipped through
                    // shouldManipulate, still moves the cursor to the end.
                    host.setText(host.getText().toString());

                    return;

                } else {
                    oldText = charSequence.toString();
                    newCharacterToSpeak = newlyTypedCharacter;
                }


//            removing last character
                String newString = charSequence.toString().substring(0, charSequence.toString().lastIndexOf(newCharacterToSpeak));
                host.setText(newString);

                try {
                    if (tts != null) {
                        tts.speak("Press again to input , " + newCharacterToSpeak, TextToSpeech.QUEUE_ADD, null);
                    } else {
                        tts = StaticDeclarations.textToSpeech;
                        tts.speak("Press again to input , " + newCharacterToSpeak, TextToSpeech.QUEUE_ADD, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception exp) {
            StaticFunctions.showToast("Exception in CustomTextWatcher:onTextChanged", Toast.LENGTH_LONG);
            exp.printStackTrace();
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
