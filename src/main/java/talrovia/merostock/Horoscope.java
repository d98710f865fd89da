package talrovia.merostock;

/**
 * Lists the day's rashifal: one prediction per sign.
 */
public class Horoscope extends IpoResults {
    public Horoscope() {
        super("http://www.stockfeed.example/nepse/rashi.json.php", R.layout.activity_horoscope,
                R.id.rashilist, android.R.layout.simple_list_item_2, new String[]{"rashi", "prediction"},
                new int[]{android.R.id.text1, android.R.id.text2});
    }
}
