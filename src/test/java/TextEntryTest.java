import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** The rules that typing rests on: multi-tap keys and modes, field editing, the name check. */
public class TextEntryTest {

    static String taps(TapTextInput input, String keys) {
        StringBuilder typed = new StringBuilder();
        for (int i = 0; i < keys.length(); i++) {
            input.handleKeyEvent(keys.charAt(i));
            typed.append(input.currentChar);
        }
        return typed.toString();
    }

    @Test
    public void multiTapCyclesEachKeysLettersInTheModesCase() {
        TapTextInput input = new TapTextInput();
        assertEquals("pqrs7p", taps(input, "777777"));
        assertEquals(" 0 ", taps(input, "000"));
        assertEquals("1?_", taps(input, "111"));
        input.setMode(1);
        assertEquals("ABC2", taps(input, "2222"));
        input.setMode(3);
        assertEquals("5++", taps(input, "5#*"));
        input.setMode(4);
        assertEquals("9.", taps(input, "9#"));
    }

    @Test
    public void poundCyclesLowerDigitsUpper() {
        TapTextInput input = new TapTextInput();
        input.handleKeyEvent('#');
        assertEquals(2, input.mode);
        assertEquals("2", taps(input, "2"));
        input.handleKeyEvent('#');
        assertEquals(1, input.mode);
        input.handleKeyEvent('#');
        assertEquals(0, input.mode);
    }

    static InputForm form(String value) {
        UiConstants.screenHeight = 220;
        InputForm form = new InputForm(164, 15);
        form.addItem("Name", "ANY", 20, "", "NO");
        form.initialize();
        form.values[0] = value;
        form.refreshDataFlag(0);
        return form;
    }

    static void keys(InputForm form, int... keys) {
        for (int key : keys) {
            form.handleKey(key, key == -3 ? Canvas.LEFT : key == -4 ? Canvas.RIGHT : 0);
        }
        form.onKeyPress(0);
    }

    @Test
    public void fieldAppendsSelectsAndEditsAtTheCursor() {
        InputForm form = form("");
        keys(form, '2', '3', '4');
        assertEquals("adg", form.values[0]);
        keys(form, 3082);
        assertEquals("ad", form.values[0]);

        keys(form, -3, '8');
        assertEquals("t", form.values[0]);
        form = form("adg");
        keys(form, -3, 3082);
        assertEquals("", form.values[0]);
        assertFalse(form.handleKey(3082, 0));

        form = form("adg");
        keys(form, -3, -3, -3, '6');
        assertEquals("admg", form.values[0]);
        keys(form, 3082);
        assertEquals("adg", form.values[0]);
        keys(form, -4, '8');
        assertEquals("adgt", form.values[0]);
    }

    @Test
    public void aRowThatStartsFilledAndALongPasswordPaint() throws Exception {
        Phone.start(true);
        InputForm form = new InputForm(164, 15);
        form.addItem("Name", "ANY", 20, "", "YES");
        form.addItem("Pin", "PASSWORD", 40, "", "NO");
        form.initialize();
        form.values[1] = "0123456789012345678901234567890123";
        form.refreshDataFlag(1);
        form.paint(Phone.screenGraphics());
        assertEquals("0123456789012345678901234567890123", form.values[1]);
    }

    @Test
    public void aNameStartingWithASymbolIsRefused() {
        String[] refused = {" amy", "@amy", "_amy", ".amy", "#1"};
        for (String name : refused) {
            assertTrue(name, SymbolCheck.startsWithSymbol(name));
        }
        String[] allowed = {"amy", "Amy", "1amy", "a@b", ""};
        for (String name : allowed) {
            assertFalse(name, SymbolCheck.startsWithSymbol(name));
        }
    }
}
