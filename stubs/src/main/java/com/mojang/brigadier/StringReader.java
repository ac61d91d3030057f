// Stand-in for the host (Brigadier): reads the words of a command line.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) {
        this.string = string;
    }

    public boolean canRead() {
        return cursor < string.length();
    }

    public int getCursor() {
        return cursor;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    public void skipWhitespace() {
        while (canRead() && Character.isWhitespace(string.charAt(cursor))) cursor++;
    }

    /** Reads up to the next space; a word in double quotes may hold spaces. */
    public String readString() throws CommandSyntaxException {
        if (canRead() && string.charAt(cursor) == '"') {
            int end = string.indexOf('"', cursor + 1);
            if (end < 0) throw new CommandSyntaxException("Unclosed quoted string");
            String s = string.substring(cursor + 1, end);
            cursor = end + 1;
            return s;
        }
        int start = cursor;
        while (canRead() && string.charAt(cursor) != ' ') cursor++;
        return string.substring(start, cursor);
    }

    public int readInt() throws CommandSyntaxException {
        String word = readString();
        try {
            return Integer.parseInt(word);
        } catch (NumberFormatException e) {
            throw new CommandSyntaxException("Invalid integer '" + word + "'");
        }
    }

    public String getRemaining() {
        return string.substring(cursor);
    }
}
