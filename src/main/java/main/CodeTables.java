package main;

/**
 * Script rows of the stages and events that have a script: column 0 the opcode, 1 to 5 the
 * arguments, 6 the block length in a block's first row, 7 the state, 8 the addressing mode. Each
 * call returns fresh rows, since the runner writes into them; null means no script.
 */
public final class CodeTables {
    static short[][] loadDataTable(int id) {
        return null;
    }
}
