package talrovia.merostock;

public class ShareCommission {

    /**
     * The same tiered lookup with the older rates, from 1% down to 0.7%.
     */
    public static double getold(double share){
        double arr = 0;
        // commission rate
        if (share <= 50000)
            arr=0.01;
        else if (share > 50000 && share <= 5 * 100000)
            arr=0.009;
        else if (share > 5 * 100000 && share <= 10 * 100000)
            arr=0.008;
        else if (share > 10 * 100000)
            arr=0.007;
        else
            arr=0;
        return arr;
    }

    /**
     * Returns the broker rate for a transaction amount. Upper bounds are inclusive, e.g. 50000
     * gets 0.006 and 50000.01 gets 0.0055.
     */
    public static double getId(double share){
        double arr = 0;
        // broker commission rate
        if (share <= 5 * 10000)
            arr=0.006;
        else if (share > 5 * 10000 && share <= 50 * 10000)
            arr=0.0055;
        else if (share > 50 * 10000 && share <= 200 * 10000)
            arr=0.005;
        else if (share > 200 * 10000 && share <= 1000 * 10000)
            arr=0.0045;
        else if (share > 1000 * 10000)
            arr=0.004;
        else
            arr=0;
        return arr;
    }
}
