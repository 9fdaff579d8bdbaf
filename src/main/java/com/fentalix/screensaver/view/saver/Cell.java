/*
 * Builds the nine cells of the 3x3 pattern grid once in a static block. of therefore returns the
 * same instance for a given row and column, so cells compare by identity.
 */
package com.fentalix.screensaver.view.saver;

/**
 * 图案解锁九宫格中的一格。每格只有一个实例，由of取得。
 */
public class Cell {
    private static Cell[][] cells = new Cell[3][3];

    static {
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                cells[i][j] = new Cell(i, j);
            }
        }
    }

    final int row;
    final int column;

    private Cell(int row, int column) {
        this.row = row;
        this.column = column;
    }

    /**
     * Row and column must each be 0 to 2; any other value throws ArrayIndexOutOfBoundsException.
     */
    public static Cell of(int row, int column) {
        return cells[row][column];
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }
}
