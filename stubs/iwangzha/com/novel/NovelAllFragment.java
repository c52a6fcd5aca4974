package iwangzha.com.novel;

import androidx.fragment.app.Fragment;

/**
 * Stand-in for the novel SDK's reading fragment (outside code): a plain fragment with no pages,
 * so there is never a page to go back to.
 */
public class NovelAllFragment extends Fragment {

    public boolean canGoBack() {
        return false;
    }

    public void goBack() {
    }
}
