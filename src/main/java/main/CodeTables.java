package main;

/**
 * Script rows of the stages and events that have a script: column 0 the opcode, 1 to 5 the
 * arguments, 6 the block length in a block's first row, 7 the state, 8 the addressing mode. Each
 * call returns fresh rows, since the runner writes into them; null means no script.
 */
public final class CodeTables {
    static short[][] loadDataTable(int id) {
        switch (id) {
            case 101:
                // One block of three rows: the first story page, the "gate" track looped, and the
                // stage's enemy (tableSize + 1) walking for ten ticks.
                return new short[][] {
                    {5, 0, 0, 0, 0, 0, 3, 0, 0},
                    {3, 1, 0, 1, 0, 0, 0, 0, 0},
                    {6, 1, 1, 1, 10, 0, 0, 0, 2}};
        }
        return null;
    }
}
