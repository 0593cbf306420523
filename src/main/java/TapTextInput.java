/**
 * Turns phone keypad presses into one character at a time, left in currentChar for the caller to
 * read after each call. handleKeyEvent runs multi-tap: mapKeyToChar cycles a key's letters while
 * the same key repeats within 1000 ms, then applies the letter mode. handleNumericKey instead uses
 * the key code itself as the character, with '1' cycling the symbol table through nextSymbol while
 * repeated within 1500 ms. Characters the mode rejects are dropped by reset, which leaves a space.
 * setMode sets mode and state together; '#' later changes only mode, so state keeps the field kind
 * the caller chose.
 */
public final class TapTextInput {

    /**
     * Set only when '*' or '#' yields the '+' or decimal marker in state 3 or 4; reset clears it.
     */
    public boolean pending;
    public char currentChar;
    public long lastKeyTime;
    public int lastKey;
    public int tapIndex;
    /**
     * Only handleNumericKey restarts this index, so under handleKeyEvent the symbol cycle carries
     * on across pauses.
     */
    public int symbolIndex;
    /**
     * Mode 0 gives lower case letters, 1 upper case, 2 the key's own character, 3 digits and '+',
     * 4 digits and '.'.
     */
    public int mode;
    public int state;
    public String symbols;

    public TapTextInput() {
        pending    = false;
        currentChar = ' ';
        lastKeyTime = System.currentTimeMillis();
        // No handled key equals this, so the first press always counts as a new key and starts at
        // tapIndex 0.
        lastKey    = -1111;
        tapIndex   = 0;
        symbolIndex = 0;
        mode       = 0;
        state      = 0;
        symbols    = "1?_-.,;:'\"/\\|{}!@#$%^&*()+=";
    }

    /**
     * Leaves mode, state and symbolIndex alone, so a rejected character keeps the current input
     * mode.
     */
    public void reset() {
        pending    = false;
        lastKey    = -1111;
        currentChar = ' ';
        tapIndex   = 0;
    }

    public void setMode(int mode) {
        this.mode = mode;
        this.state = mode;
    }

    public void handleKeyEvent(int keyCode) {
        // Two quick presses of '2' give A then B, but a second press after more than a second
        // gives A again.
        if (lastKey != keyCode || System.currentTimeMillis() - lastKeyTime > 1000L)
            tapIndex = 0;
        // Must be set before mapping, since modes 2 to 4 return the pressed key itself as (char)
        // lastKey.
        lastKey = keyCode;
        currentChar = mapKeyToChar(keyCode);
        // These checks see the mode after mapKeyToChar, which '#' may have just changed; in modes
        // 0 to 2 '#' yields a space or '#', which fails the digit test, so it only switches mode.
        if (mode == 3) {
            // Numeric/plus mode: only digits and '+' allowed
            if (currentChar != '+' && (currentChar < '0' || currentChar > '9'))
                reset();
        } else if (mode == 4) {
            // Decimal mode: only digits and '.' allowed
            if (currentChar != '.' && (currentChar < '0' || currentChar > '9'))
                reset();
        } else if (mode == 2 || keyCode == '#') {
            // Numeric-only mode
            if (currentChar < '0' || currentChar > '9')
                reset();
        }
        // Stamped after handling, so the timeout measures the gap between presses.
        lastKeyTime = System.currentTimeMillis();
    }

    public void handleNumericKey(int keyCode) {
        if (lastKey != keyCode || System.currentTimeMillis() - lastKeyTime > 1500L) {
            tapIndex    = 0;
            symbolIndex = 0;
        }
        lastKey = keyCode;
        // In states 0 and 1, three quick presses of '1' give '1', '?' and '_'.
        if (keyCode == '1' && state < 2) {
            currentChar = nextSymbol();
        } else {
            currentChar = toChar(keyCode);
            // Codes outside ' ' to 'z' are dropped; mode 4 adds no further check here.
            if (currentChar < ' ' || currentChar > 'z')
                reset();
            if (mode == 2) {
                if (currentChar < '0' || currentChar > '9')
                    reset();
            } else if (mode == 3 && currentChar != '+') {
                if (currentChar < '0' || currentChar > '9')
                    reset();
            }
        }
        lastKeyTime = System.currentTimeMillis();
    }

    private static char toChar(int keyCode) {
        return (char) keyCode;
    }

    // Multi-tap mapping: repeated presses of the same key cycle through its letters
    private char mapKeyToChar(int keyCode) {
        char ch;
        switch (keyCode) {
            case '2':
                if      (tapIndex == 0) ch = 'A';
                else if (tapIndex == 1) ch = 'B';
                else if (tapIndex == 2) ch = 'C';
                else if (tapIndex == 3) ch = '2';
                else                    ch = ' ';
                // A fourth quick press of '2' gives '2' and a fifth wraps back to 'A'.
                if (tapIndex < 3) tapIndex++;
                else              tapIndex = 0;
                break;
            case '3':
                if      (tapIndex == 0) ch = 'D';
                else if (tapIndex == 1) ch = 'E';
                else if (tapIndex == 2) ch = 'F';
                else if (tapIndex == 3) ch = '3';
                else                    ch = ' ';
                if (tapIndex < 3) tapIndex++;
                else              tapIndex = 0;
                break;
            case '4':
                if      (tapIndex == 0) ch = 'G';
                else if (tapIndex == 1) ch = 'H';
                else if (tapIndex == 2) ch = 'I';
                else if (tapIndex == 3) ch = '4';
                else                    ch = ' ';
                if (tapIndex < 3) tapIndex++;
                else              tapIndex = 0;
                break;
            case '5':
                if      (tapIndex == 0) ch = 'J';
                else if (tapIndex == 1) ch = 'K';
                else if (tapIndex == 2) ch = 'L';
                else if (tapIndex == 3) ch = '5';
                else                    ch = ' ';
                if (tapIndex < 3) tapIndex++;
                else              tapIndex = 0;
                break;
            case '6':
                if      (tapIndex == 0) ch = 'M';
                else if (tapIndex == 1) ch = 'N';
                else if (tapIndex == 2) ch = 'O';
                else if (tapIndex == 3) ch = '6';
                else                    ch = ' ';
                if (tapIndex < 3) tapIndex++;
                else              tapIndex = 0;
                break;
            // '7' and '9' hold four letters, so their cycle is five entries long.
            case '7':
                if      (tapIndex == 0) ch = 'P';
                else if (tapIndex == 1) ch = 'Q';
                else if (tapIndex == 2) ch = 'R';
                else if (tapIndex == 3) ch = 'S';
                else if (tapIndex == 4) ch = '7';
                else                    ch = ' ';
                if (tapIndex < 4) tapIndex++;
                else              tapIndex = 0;
                break;
            case '8':
                if      (tapIndex == 0) ch = 'T';
                else if (tapIndex == 1) ch = 'U';
                else if (tapIndex == 2) ch = 'V';
                else if (tapIndex == 3) ch = '8';
                else                    ch = ' ';
                if (tapIndex < 3) tapIndex++;
                else              tapIndex = 0;
                break;
            case '9':
                if      (tapIndex == 0) ch = 'W';
                else if (tapIndex == 1) ch = 'X';
                else if (tapIndex == 2) ch = 'Y';
                else if (tapIndex == 3) ch = 'Z';
                else if (tapIndex == 4) ch = '9';
                else                    ch = ' ';
                if (tapIndex < 4) tapIndex++;
                else              tapIndex = 0;
                break;
            case '0':
                if      (tapIndex == 0) ch = ' ';
                else if (tapIndex == 1) ch = '0';
                else                    ch = ' ';
                if (tapIndex < 1) tapIndex++;
                else              tapIndex = 0;
                break;
            case '1':
                ch = nextSymbol();
                break;
            case '#':
                ch = ' ';
                // In text states '#' cycles the letter mode: upper -> lower -> numeric -> upper
                if (state < 2) {
                    if (mode == 1)      mode = 0;
                    else if (mode == 0) mode = 2;
                    else if (mode == 2) mode = 1;
                } else if (state == 3) {
                    ch      = '+';
                    pending = true;
                } else if (state == 4) {
                    // 'å' serves as a marker that mode 4 turns into '.'.
                    ch      = 'å';
                    pending = true;
                }
                break;
            case '*':
                if (state == 3) {
                    ch      = '+';
                    pending = true;
                } else if (state == 4) {
                    ch      = 'å';
                    pending = true;
                } else {
                    ch = '*';
                }
                break;
            default:
                ch = ' ';
                break;
        }
        String letterStr = "" + ch;
        // Lower-casing alters only letters, so digits and symbols pass through mode 0 unchanged.
        letterStr = letterStr.toLowerCase();
        if (mode == 0)
            return letterStr.charAt(0);
        if (mode == 1)
            return ch;
        if (mode == 3) {
            if (ch == '+') return '+';
            // Any other key returns itself, e.g. '5' gives '5' rather than a letter.
            return (char) lastKey;
        }
        if (mode == 4) {
            if (ch == 'å') return '.';
            return (char) lastKey;
        }
        return (char) lastKey;
    }

    // Cycles through the symbol table, wrapping back to the start
    private char nextSymbol() {
        char ch = ' ';
        // If symbols is replaced by a shorter string, an index past its end yields a space and
        // restarts at 0.
        if (symbols.length() > symbolIndex) {
            ch = symbols.charAt(symbolIndex);
            symbolIndex++;
        }
        // After the last character, '=', the index wraps so the next call starts again at '1'.
        if (symbols.length() <= symbolIndex)
            symbolIndex = 0;
        return ch;
    }
}
