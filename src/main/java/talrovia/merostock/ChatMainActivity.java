/*
 * Reuses the IpoResults fetch-and-list flow for a chat feed: the constructor points it at the chat
 * URL with the tags name and message shown in a two-line row, and the send button posts both
 * values through the same GetData task, whose reply replaces the whole list.
 */
package talrovia.merostock;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

/**
 * Chat room: lists the messages (name, message) and sends a new one; the server answers every
 * POST with the whole list, including a message just sent.
 */
public class ChatMainActivity extends IpoResults {
    EditText name, message;

    public ChatMainActivity() {
        // Tag order matters: GetData pairs posted values with tags by index, so the name goes out
        // as field "name" and the message as "message".
        super("http://www.stockfeed.example/nepse/chat.json.php", R.layout.activity_chat,
                R.id.chatlist, android.R.layout.simple_list_item_2, new String[]{"name", "message"},
                new int[]{android.R.id.text1, android.R.id.text2});
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        name = (EditText) findViewById(R.id.chatname);
        message = (EditText) findViewById(R.id.chatmessage);
        findViewById(R.id.chatsend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name_val = name.getText().toString();
                String message_val = message.getText().toString();
                // Each empty field gets its own error, so both are flagged at once when both are
                // blank.
                if (name_val.equals(""))
                    name.setError("Required");
                if (message_val.equals(""))
                    message.setError("Required");
                // Nothing is sent unless both fields are filled and a network is up; when offline,
                // online() shows its alert.
                if (!name_val.equals("") && !message_val.equals("") && online()) {
                    new GetData().execute(name_val, message_val);
                    // Only the message box is cleared, right after the task starts, so the name
                    // stays for the next message.
                    message.setText("");
                }
            }
        });
    }
}
