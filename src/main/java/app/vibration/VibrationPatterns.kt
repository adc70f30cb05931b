/*
 * Builds vibration waveforms from a fixed table of fifteen rhythms. pattern finds a rhythm by its
 * one-based number and scales every step by 2 / (speed + 1). The sixty named functions each call
 * pattern with fixed arguments. Each call returns a new array, so a caller may change it without
 * touching the table. MainActivityTest finds the named functions by reflection, so renaming one
 * breaks that test.
 */
package app.vibration

/**
 * Looping waveforms for VibrationEffect.createWaveform(pattern, 0): off and on durations in ms,
 * starting with an off one. Speed 1 plays a rhythm at its full length; speeds 2, 3 and 4 shorten
 * every step to 2/3, 1/2 and 2/5 of it.
 */
object VibrationPatterns {

    /**
     * Each rhythm has an even number of steps, so off and on durations stay paired and the loop
     * always restarts on an off step; rhythms 2 and 3 hold the same steps in reverse. A number
     * outside 1–15 makes pattern throw ArrayIndexOutOfBoundsException.
     */
    private val rhythms = arrayOf(
        longArrayOf(500, 500),
        longArrayOf(800, 300),
        longArrayOf(300, 800),
        longArrayOf(600, 200, 200, 200),
        longArrayOf(400, 200, 200, 200, 200, 200),
        longArrayOf(200, 1000),
        longArrayOf(1000, 200),
        longArrayOf(300, 300, 300, 900),
        longArrayOf(200, 400, 600, 800),
        longArrayOf(800, 600, 400, 200),
        longArrayOf(500, 100, 100, 100, 100, 100, 100, 100),
        longArrayOf(400, 600, 200, 200),
        longArrayOf(700, 300, 300, 300, 300, 700),
        longArrayOf(100, 300, 100, 600),
        longArrayOf(600, 1200),
    )

    /**
     * Rhythm [number] (1–15) at [speed] (1–4).
     */
    fun pattern(number: Int, speed: Int): LongArray =
        LongArray(rhythms[number - 1].size) { rhythms[number - 1][it] * 2 / (speed + 1) }

    /**
     * Multiplying before the integer division keeps precision: rhythm 1 at speed 1 gives 500 * 2 /
     * 2 = 500 for both steps.
     */
    fun pattern1Speed1() = pattern(1, 1)
    /**
     * Rhythm 1 at speed 2: 1000 / 3 truncates to 333, so the loop is 333 off, 333 on.
     */
    fun pattern1Speed2() = pattern(1, 2)
    fun pattern1Speed3() = pattern(1, 3)
    fun pattern1Speed4() = pattern(1, 4)
    fun pattern2Speed1() = pattern(2, 1)
    fun pattern2Speed2() = pattern(2, 2)
    fun pattern2Speed3() = pattern(2, 3)
    fun pattern2Speed4() = pattern(2, 4)
    fun pattern3Speed1() = pattern(3, 1)
    fun pattern3Speed2() = pattern(3, 2)
    fun pattern3Speed3() = pattern(3, 3)
    fun pattern3Speed4() = pattern(3, 4)
    fun pattern4Speed1() = pattern(4, 1)
    fun pattern4Speed2() = pattern(4, 2)
    fun pattern4Speed3() = pattern(4, 3)
    fun pattern4Speed4() = pattern(4, 4)
    fun pattern5Speed1() = pattern(5, 1)
    fun pattern5Speed2() = pattern(5, 2)
    fun pattern5Speed3() = pattern(5, 3)
    fun pattern5Speed4() = pattern(5, 4)
    fun pattern6Speed1() = pattern(6, 1)
    fun pattern6Speed2() = pattern(6, 2)
    fun pattern6Speed3() = pattern(6, 3)
    fun pattern6Speed4() = pattern(6, 4)
    fun pattern7Speed1() = pattern(7, 1)
    fun pattern7Speed2() = pattern(7, 2)
    fun pattern7Speed3() = pattern(7, 3)
    fun pattern7Speed4() = pattern(7, 4)
    fun pattern8Speed1() = pattern(8, 1)
    fun pattern8Speed2() = pattern(8, 2)
    fun pattern8Speed3() = pattern(8, 3)
    fun pattern8Speed4() = pattern(8, 4)
    fun pattern9Speed1() = pattern(9, 1)
    fun pattern9Speed2() = pattern(9, 2)
    fun pattern9Speed3() = pattern(9, 3)
    fun pattern9Speed4() = pattern(9, 4)
    fun pattern10Speed1() = pattern(10, 1)
    fun pattern10Speed2() = pattern(10, 2)
    fun pattern10Speed3() = pattern(10, 3)
    fun pattern10Speed4() = pattern(10, 4)
    fun pattern11Speed1() = pattern(11, 1)
    fun pattern11Speed2() = pattern(11, 2)
    fun pattern11Speed3() = pattern(11, 3)
    /**
     * Rhythm 11 at speed 4 holds the table's shortest result: 100 becomes 200 / 5 = 40 ms, while
     * 500 becomes 200.
     */
    fun pattern11Speed4() = pattern(11, 4)
    fun pattern12Speed1() = pattern(12, 1)
    fun pattern12Speed2() = pattern(12, 2)
    fun pattern12Speed3() = pattern(12, 3)
    fun pattern12Speed4() = pattern(12, 4)
    fun pattern13Speed1() = pattern(13, 1)
    fun pattern13Speed2() = pattern(13, 2)
    fun pattern13Speed3() = pattern(13, 3)
    fun pattern13Speed4() = pattern(13, 4)
    fun pattern14Speed1() = pattern(14, 1)
    fun pattern14Speed2() = pattern(14, 2)
    fun pattern14Speed3() = pattern(14, 3)
    fun pattern14Speed4() = pattern(14, 4)
    fun pattern15Speed1() = pattern(15, 1)
    fun pattern15Speed2() = pattern(15, 2)
    fun pattern15Speed3() = pattern(15, 3)
    fun pattern15Speed4() = pattern(15, 4)
}
