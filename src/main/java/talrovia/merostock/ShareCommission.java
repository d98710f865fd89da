/*
 * Maps a trade amount to a commission fraction using fixed amount tiers whose upper bounds are
 * inclusive; Sellhistory.invest uses getRate for both purchase and sale amounts.
 */
package talrovia.merostock;

public class ShareCommission {

    public static double getOldRate(double amount){
        double rate = 0;
        // commission rate
        if (amount <= 50000)
            rate=0.01;
        else if (amount > 50000 && amount <= 5 * 100000)
            rate=0.009;
        else if (amount > 5 * 100000 && amount <= 10 * 100000)
            rate=0.008;
        else if (amount > 10 * 100000)
            rate=0.007;
        else
            rate=0;
        return rate;
    }

    /**
     * Example: 600000 is above 500000 and at most 2000000, so it gets 0.005. Only NaN reaches the
     * final else and gets 0.
     */
    public static double getRate(double amount){
        double rate = 0;
        // broker commission rate
        if (amount <= 5 * 10000)
            rate=0.006;
        else if (amount > 5 * 10000 && amount <= 50 * 10000)
            rate=0.0055;
        else if (amount > 50 * 10000 && amount <= 200 * 10000)
            rate=0.005;
        else if (amount > 200 * 10000 && amount <= 1000 * 10000)
            rate=0.0045;
        else if (amount > 1000 * 10000)
            rate=0.004;
        else
            rate=0;
        return rate;
    }
}
