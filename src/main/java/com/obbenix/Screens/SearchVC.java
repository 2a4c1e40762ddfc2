/*
 * Searches days by text through DayModel.getAll and lists the matches; tapping a row stores that
 * day's id as the selected day in CommonModel and goes back. The query for book ID 1 and the query
 * for any other book are kept in two static fields, so they outlive the fragment and fillData puts
 * the right one back into the search view when the screen is created. Typing goes through
 * startSearching, which schedules a reload 500 ms later, while reloadData queries DayModel, hands
 * the results to the SimpleDayAdapter and shows emptyView when nothing matches. As in NoteVC,
 * onCreate redirects to books when MyApplication.forDetectAppTerminated is null.
 */
package com.obbenix.Screens;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obbenix.Activities.MainActivity;
import com.obbenix.Adapters.SimpleDayAdapter;
import com.obbenix.Controllers.BaseVC;
import com.obbenix.Managers.ThemeAppManager;
import com.obbenix.Models.CommonModel;
import com.obbenix.Models.DayModel;
import com.obbenix.MyApplication;
import com.obbenix.R;
import com.obbenix.Realm.DayDB;
import com.obbenix.Utils.Utils;

import io.realm.RealmResults;

import java.util.Arrays;
import java.util.List;

public class SearchVC extends BaseVC {
    
    // layout
    private View parentView;
    private ListView tableView;
    private View emptyView;
    private TextView emptyTextView;
    private SearchView searchView;

    // data
    private SimpleDayAdapter listViewAdapter;
    /**
     * Null until the first reloadData; initListView gives this null to the adapter, and the click
     * listener always reads from the latest result.
     */
    private RealmResults<DayDB> daysDB;
    /**
     * Static, so one query per book survives new instances: book ID 1 uses searchTextBook1, any
     * other ID searchTextBook2.
     */
    private static String searchTextBook1 = "";
    private static String searchTextBook2 = "";
    /**
     * Set false by each keystroke and true by every reloadData; a pending delayed reload runs only
     * while it is still false.
     */
    private boolean isReloadData = false;



    public SearchVC() {
        super();
        setRetainInstance(true);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (MyApplication.forDetectAppTerminated == null) {
            goTo(MyApplication.Screen.books);
            return;
        }

        ((MainActivity)this.getActivity()).setTitle(true, R.string.search);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vc_search, container, false);
        
        initViews(view);
        initListView();
        initThemeBG();
        initStyle();
        initSearchView();
        fillData();
        // The search runs once immediately with the restored query, so the list is filled without
        // waiting for input.
        reloadData();
        
        return view;
    }

    @Override public void onResume() {
        super.onResume();

        ((MainActivity)this.getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((MainActivity)this.getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);

        initThemeApp();
    }

    @Override public void onPause() {
        super.onPause();

        ((MainActivity)this.getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((MainActivity)this.getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(false);

        hideKeyboard();
    }

    // MARK: - Private methods

    private void initViews(View view) {
        // layout
        parentView = view.findViewById(R.id.parentView);
        themeBGImageView = view.findViewById(R.id.themeBGImageView);
        tableView = view.findViewById(R.id.tableView);
        emptyView = view.findViewById(R.id.emptyView);
        emptyTextView = view.findViewById(R.id.emptyTextView);
        searchView = view.findViewById(R.id.searchView);
    }

    private void initThemeApp() {
        ThemeAppManager.shared().applyStyle(
                parentView,
                Arrays.asList(emptyView),               // без текста
                Arrays.asList(emptyTextView),     // цвет в зависимости от темы: с текстом
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,null);

        // init color for search view
        final int id_for_color = ThemeAppManager.shared().getColor(null, null, null, null, null, null, null, null, null, null, 1, null, null);
        // The value from getColor is used as a color resource id and resolved through
        // ContextCompat.
        searchView.setBackgroundColor(ContextCompat.getColor(MyApplication.context, id_for_color));
    }
    
    private void initListView() {
        listViewAdapter = new SimpleDayAdapter(MyApplication.context, daysDB, SimpleDayAdapter.ContentType.verse);
        tableView.setAdapter(listViewAdapter);
        tableView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row id, not the position, indexes daysDB, so this picks the tapped day only
                // while the adapter reports each row's position as its id.
                DayDB selectedDay = daysDB.get((int) id);
                CommonModel.shared().setDaySelectedID(selectedDay.id);

                // The selected id is stored before goBack, so it is already set when the screen
                // closes.
                goBack();
            }
        });
    }
    
    private void initStyle() {
        SearchView sv = searchView;
        
        // The query field, close button and magnifier icon are SearchView internals found by
        // framework id name; the styling below needs all three to exist in the platform's
        // SearchView layout.
        int sv_searchSrcText_id = sv.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        TextView sv_searchSrcText = sv.findViewById(sv_searchSrcText_id);
        
        int sv_searchCloseBtn_id = sv.getContext().getResources().getIdentifier("android:id/search_close_btn", null, null);
        ImageView sv_searchCloseBtn = sv.findViewById(sv_searchCloseBtn_id);

        int sv_searchMagIcon_id = sv.getContext().getResources().getIdentifier("android:id/search_mag_icon", null, null);
        ImageView sv_searchMagIcon = sv.findViewById(sv_searchMagIcon_id);
        
        // Both the query text and the empty message use a fixed size of 22, unlike NoteVC, which
        // takes its size from SettingsModel.
        List<TextView> allViews = Arrays.asList(sv_searchSrcText, emptyTextView);

        // init font
        Utils.shared().initFont(allViews, 22.0F);

        sv_searchSrcText.setHintTextColor(getResources().getColor(R.color.bottom_item_active));
        sv_searchSrcText.setTextColor(getResources().getColor(R.color.bottom_item_active));

        sv_searchCloseBtn.setColorFilter(getResources().getColor(R.color.bottom_item_active));
        sv_searchMagIcon.setColorFilter(getResources().getColor(R.color.bottom_item_active));
    }
    
    private void initSearchView() {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            
            // starts as you type
            @Override
            public boolean onQueryTextChange(String newText) {
                // The query is saved per book before searching, so switching books later restores
                // each book's own text.
                if (CommonModel.shared().getBookSelectedID().equals(1)) {
                    searchTextBook1 = newText;
                } else {
                    searchTextBook2 = newText;
                }

                startSearching();
                
                // Returning false leaves SearchView's default handling of the change in place.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // close keyboard
                View view = getActivity().getCurrentFocus();
                // The keyboard is hidden only when some view has focus; without one there is no
                // window token to use.
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

                // Returning false lets SearchView continue its default submit handling after the
                // keyboard is closed.
                return false;
            }
        });
        
    }

    private void startSearching() {
        // Every keystroke resets the flag and posts its own runnable, and the first runnable to
        // fire reloads and sets the flag; for example, keys at 0, 100 and 200 ms post runs at 500,
        // 600 and 700 ms, the run at 500 ms loads the full three-character query and the later two
        // skip.
        isReloadData = false;


        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            public void run() {
                if(!isReloadData){
                    reloadData();
                }
            }
        }, 500);
    }
    
    private void reloadData() {
        // set data
        boolean isFavorites = false;
        boolean isNotes = false;
        boolean allBooks = false;
        // The query is chosen with the same book rule as in onQueryTextChange.
        String searchText = CommonModel.shared().getBookSelectedID().equals(1) ? searchTextBook1 : searchTextBook2;

        // An empty query is replaced by a fixed placeholder string, so getAll is never called with
        // empty search text.
        if (searchText.isEmpty()) {
            searchText = "get empty array";
        }

        // The favorites, notes and all-books flags are all passed as false.
        daysDB = DayModel.shared().getAll(isFavorites, searchText, isNotes, allBooks);
        // Marking the reload done makes any delayed runnable that is still pending skip its own
        // reload.
        isReloadData = true;

        // The adapter receives the new result set; the click listener reads from the same daysDB,
        // so rows and lookups stay aligned.
        listViewAdapter.setData(daysDB);
        
        // show or hide emptyView
        if (daysDB.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        }
        else {
            emptyView.setVisibility(View.GONE);
        }
    }
    
    private void fillData() {
        String searchText = CommonModel.shared().getBookSelectedID().equals(1) ? searchTextBook1 : searchTextBook2;
        // Passing false only fills the field with the saved text; no submit callback fires.
        searchView.setQuery(searchText, false);
    }

}
