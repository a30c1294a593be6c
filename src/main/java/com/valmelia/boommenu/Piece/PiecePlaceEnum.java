package com.valmelia.boommenu.Piece;

/** How many ham pieces the closed button shows. */
public enum PiecePlaceEnum {
    /**
     * The number in each constant equals its piece count. There is no 4-piece value.
     */
    HAM_1(1), HAM_2(2), HAM_3(3), HAM_5(5);

    private final int pieceNumber;

    PiecePlaceEnum(int pieceNumber) {
        this.pieceNumber = pieceNumber;
    }

    public int pieceNumber() {
        return pieceNumber;
    }
}
