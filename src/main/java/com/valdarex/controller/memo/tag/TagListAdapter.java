package com.valdarex.controller.memo.tag;

import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valdarex.model.calendar2.Tag;
import com.valdarex.model.processor.CharNormalizer;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.resources.LayoutResources;
import com.valdarex.resources.ViewIds;
import com.valdarex.view.control.view.CkyReorderDragDropListView;
import com.valdarex.view.control.view.CkyStickyListView;
import com.valdarex.view.control.view.SectionedAdapter;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * <pre>
 * 태그 목록의 어댑터 클래스
 * </pre>
 */
final
class TagListAdapter extends SectionedAdapter implements View.OnTouchListener {

    /**
     * Backing list of Tag objects; section building assumes it is already ordered so equal keys
     * sit next to each other.
     */
    private ArrayList items;

    /**
     * Display mode: 1 builds sections, 3 shows reorder handles on new rows, anything else is
     * plain.
     */
    private int mode;

    /** 액티비티 */
    private AmznTagListActivity activity;

    /** 리스트뷰 */
    private ListView listView;

    /** 구분(sticky) 리스트뷰 */
    private CkyStickyListView stickyListView;

    /** 구분목록 */
    private ArrayList sections;



    /**
     * 구분(sticky) 어댑터 생성자
     * @param activity
     * @param listView
     * @param items
     */
    public TagListAdapter(AmznTagListActivity activity, ListView listView, ArrayList items) {
        this.activity = activity;
        this.listView = listView;
        this.items = items;

        // Only a CkyStickyListView gets a sticky header; sectioned rows use stickyListView, so
        // mode 1 needs that list type.
        if (listView instanceof CkyStickyListView) {
            this.stickyListView = (CkyStickyListView)listView;
        }
    }



    /**
     * <pre>
     * 표시 모드를 설정한다.
     *
     * mode 값
     *  1 : 구분 목록 모드(가나타)
     *  3 : 드래그 편집 모드
     *  그 외 : 일반 디스플레이 모드
     * </pre>
     * @param mode
     */
    public void setMode(int mode) {
        // Sections of the previous mode are dropped before switching, so leaving mode 1 leaves
        // sections null.
        switch (this.mode) {
        case 1: // 구분 목록 모드(가나타)
            if (sections != null) {
                sections.clear();
                sections = null;
            }
            break;
        }

        this.mode = mode;

        switch (mode) {
        case 1: // 구분 목록 모드(가나타)
            TagListSection section = null;
            ArrayList group = null;
            // Starts at 0 so the first tag always opens a new section, unless its key is itself 0.
            char current = 0;

            char key;
            char initial;
            Tag item;

            boolean normalize = ResourceHelper.isNormalizeEnabled(); // 자모 정규화처리 사용 여부

            sections = new ArrayList();
            group = new ArrayList();

            for (int i = 0; i < items.size(); i++) {
                item = (Tag)items.get(i);
                // Reads the first character of the name, so an empty tag name throws here.
                initial = item.name.charAt(0);

                // With normalization on, a normalizable initial is mapped through CharNormalizer
                // so related initials share one section letter.
                if (normalize && CharNormalizer.isNormalizable(initial)) {
                    key = CharNormalizer.normalize(initial);
                } else {
                    // Listed punctuation (note '[' and '\\' are absent) is grouped under a single
                    // '#' section.
                    if ("!\"#$%&'()*+,-./:;<=>?@]^_`{|}~".indexOf(initial) != -1) {
                        key = '#';
                    } else {
                        key = initial;
                    }
                }

                // A section only spans consecutive equal keys; an unsorted list yields repeated
                // letters as separate sections.
                if (current != key) { // 새 항목
                    // Closes the previous section with the items gathered so far before starting
                    // the next one.
                    if (section != null) { // 직전 구분의 항목배열 완성
                        section.count = group.size();
                        if (section.count > 0) {
                            section.items = new Tag[section.count];
                            group.toArray(section.items);
                        }
                    }

                    // 새 구분 생성
                    section = new TagListSection(this);
                    section.letter = String.valueOf(key);
                    sections.add(section);
                    current = key;

                    // The group is reused for every section; toArray copies it out first, so
                    // clearing here does not touch earlier sections.
                    group.clear();
                    group.add(item);
                } else { // 같은 항목
                    group.add(item); // 취득한 항목을 목록에 추가
                }
            }

            // The last section has no following key change, so it is closed after the loop.
            if (section != null) { // 마지막 항목배열 완성
                section.count = group.size();
                if (section.count > 0) {
                    section.items = new Tag[section.count];
                    group.toArray(section.items);
                }
            }

            break;
        }
    }



    /**
     * <pre>
     * 데이터의 항목수를 반환한다.
     * </pre>
     * @return 데이터의 항목수
     */
    @Override
    public int getCount() {
        // Null items is treated as an empty list.
        return items != null ? items.size() : 0;
    }



    /**
     * <pre>
     * 데이터 목록의 지정된 위치에 있는 항목의 데이터를 반환한다.
     * </pre>
     * @param position
     * @return 데이터 목록의 항목 데이터
     */
    @Override
    public Object getItem(int position) {
        // Negative positions are not guarded and reach ArrayList.get.
        return (items == null || items.size() <= position) ? null : (Tag)items.get(position);
    }



    /**
     * <pre>
     * 데이터 목록의 지정된 위치에 있는 항목의 아이디를 반환한다.
     * </pre>
     * @param position
     * @return 데이터 목록의 항목 아이디
     */
    @Override
    public long getItemId(int position) {
        // The id is just the row position, so it changes when rows move.
        return position;
    }



    /**
     * <pre>
     * AdapterView에 표시할 View(항목)를 생성한다.
     * </pre>
     * @param position 목록 내 항목위치
     * @param convertView
     * @param parent
     * @return 항목의 View 객체
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        switch (mode) {
        case 1: // 구분 목록 모드(가나타)
            return getSectionedRowView(position, convertView, parent);
        }

        return getPlainRowView(position, convertView, parent);
    }



    /**
     * <pre>
     * 주어진 데이터 목록 항목 위치에 해당하는 구분의 위치를 반환한다.
     * </pre>
     * @param position 데이터 목록 항목 위치
     * @return 데이터 목록 항목 위치에 해당하는 구분의 위치
     */
    @Override
    public int getSectionForPosition(int position) {
        // s is the first item position of the current section, i its index; e.g. counts 3,2 put
        // position 4 in section 1 (3 <= 4 < 5).
        int s = 0;
        int i = 0;

        // Requires sections, which exist only in mode 1.
        final Iterator iterator = sections.iterator();
        while (iterator.hasNext()) {
            TagListSection section = (TagListSection)iterator.next();

            if (position >= s && position < s + section.count) return i;

            s = s + section.count;
            i = i + 1;
        }

        // -1 means the position lies past the last section; callers that use it as an index fail
        // then.
        return -1;
    }



    /**
     * <pre>
     * 주어진 구분 위치에 해당하는 데이터 목록 항목 위치를 반환한다.
     * </pre>
     * @param sectionIndex 구분 위치
     * @return 구분 위치에 해당하는 데이터 목록의 항목 위치
     */
    @Override
    public int getPositionForSection(int sectionIndex) {
        // Out-of-range indexes are clamped to the first or last section.
        if (sectionIndex < 0) sectionIndex = 0;

        int n = sections.size();
        // With no sections n is 0, so the index becomes -1, the loop never matches and 0 is
        // returned.
        if (sectionIndex >= n) sectionIndex = n - 1;

        int p = 0;
        int i = 0;

        final Iterator iterator = sections.iterator();
        while (iterator.hasNext()) {
            TagListSection section = (TagListSection)iterator.next();

            // Returns the summed counts of the sections before this one; e.g. counts 3,2,4 give 5
            // for section 2.
            if (sectionIndex == i) return p;

            p = p + section.count;
            i = i + 1;
        }

        return 0;
    }



    /**
     * <pre>
     * 주어진 구분 위치에 해당하는 구분 레이아웃의 요소에 값을 지정한다.
     * </pre>
     * @param v 구분 View 객체
     * @param position 구분 위치
     */
    @Override
    public void updateSectionHeader(View v, int position) {
        TextView textView = (TextView)v;

        // Expects a position inside a section; -1 from an out-of-range position makes the get
        // below throw.
        int sectionIndex = getSectionForPosition(position);
        TagListSection section = (TagListSection)sections.get(sectionIndex);

        textView.setText(section.letter);
    }



    /**
     * <pre>
     * 신규 행 뷰의 홀더를 생성한다.
     * </pre>
     * @return 신규 행 뷰의 홀더
     */
    private
    TagListViewHolder newRowHolder() {
        TagListViewHolder h = new TagListViewHolder();

        // Inflates without a parent, so layout params of the root come from the inflater defaults.
        h.rowLayout = (LinearLayout)View.inflate(activity, LayoutResources.tag_list_row, null);
        h.stickyHeader = (LinearLayout)h.rowLayout.findViewById(ViewIds.lytStickyHeader);
        h.stickyName = (TextView)h.rowLayout.findViewById(ViewIds.txtStickyName);
        h.scrollContent = (LinearLayout)h.rowLayout.findViewById(ViewIds.lytScrollContent);
        h.name = (TextView)h.rowLayout.findViewById(ViewIds.txtName);
        h.eraseButton = (ImageView)h.rowLayout.findViewById(ViewIds.imgErase);
        h.reorderButton = (ImageView)h.rowLayout.findViewById(ViewIds.imgReorder);

        // Hidden by default; only plain rows in mode 3 turn it on.
        h.reorderButton.setVisibility(View.GONE);

        // The holder is stored on the row so recycled convertViews give it back through getTag.
        h.rowLayout.setTag(h);

        return h;
    }



    /**
     * <pre>
     * 일반 디스플레이 모드로 AdapterView에 표시할 View(항목)를 생성한다.
     * </pre>
     * @param position 목록 내 항목위치
     * @param convertView
     * @param parent
     * @return 항목의 View 객체
     */
    private
    View getPlainRowView(int position, View convertView, ViewGroup parent) {
        TagListViewHolder holder;
        View view = convertView;

        Tag tag = (Tag)items.get(position);

        if (view == null) {
            holder = newRowHolder();
            view = holder.rowLayout;
        } else {
            holder = (TagListViewHolder)view.getTag();
        }

        // The reorder handle is set up on every bind, so a recycled row follows the current mode.
        if (mode == 3) {
            holder.reorderButton.setOnTouchListener(this);
            holder.reorderButton.setVisibility(View.VISIBLE);
        } else {
            holder.reorderButton.setVisibility(View.GONE);
        }

        // Plain rows never show the section header, even when recycled from sectioned mode.
        holder.stickyHeader.setVisibility(View.GONE);

        holder.tag = tag;

        // The name goes into HTML unescaped, so markup characters in a tag name are interpreted.
        holder.name.setText(Html.fromHtml(tag.name + "<small> (" + tag.memoCount + ")</small>"));

        // Position lets the erase handler find the row; it is refreshed on every bind because rows
        // are recycled.
        holder.eraseButton.setTag(Integer.valueOf(position));
        // The erase button is shown only for tags with no references (count 0).
        holder.eraseButton.setVisibility((tag.memoCount > 0) ? View.GONE : View.VISIBLE); // 항목참조구들이 남아있는 경우 삭제를 허용하지 않는다(삭제 버튼을 숨김)
        holder.reorderButton.setTag(tag);

        return view;
    }



    /**
     * <pre>
     * 구분 목록 모드로 AdapterView에 표시할 View(항목)를 생성한다.
     * </pre>
     * @param position 목록 내 항목위치
     * @param convertView
     * @param parent
     * @return 항목의 View 객체
     */
    private
    View getSectionedRowView(int position, View convertView, ViewGroup parent) {
        TagListViewHolder holder;
        View view = convertView;

        // s is this row's section and p that section's first position; the header shows only when
        // they are equal.
        int s = getSectionForPosition(position);
        int p = getPositionForSection(s);
        Tag tag = (Tag)items.get(position);

        if (view == null) {
            holder = newRowHolder();
            view = holder.rowLayout;
        } else {
            holder = (TagListViewHolder)view.getTag();
        }

        holder.tag = tag;

        holder.name.setText(Html.fromHtml(tag.name + "<small> (" + tag.memoCount + ")</small>"));

        holder.eraseButton.setTag(position);
        holder.eraseButton.setVisibility((tag.memoCount > 0) ? View.GONE : View.VISIBLE); // 항목참조구들이 남아있는 경우 삭제를 허용하지 않는다(삭제 버튼을 숨김)

        if (p == position) {
            // The first header row to be bound becomes the list's floating sticky view.
            if (!stickyListView.hasStickyView()) stickyListView.setStickyView(holder.stickyName);

            TagListSection section = (TagListSection)sections.get(s);

            holder.stickyHeader.setVisibility(View.VISIBLE);
            holder.scrollContent.setVisibility(View.VISIBLE);
            holder.stickyName.setText(section.letter);
        } else {
            // Non-first rows hide the header; this must be set both ways because recycled rows may
            // have shown it.
            holder.stickyHeader.setVisibility(View.GONE);
            holder.scrollContent.setVisibility(View.VISIBLE);
        }

        return view;
    }



    /**
     * <pre>
     * 순서변경 버튼 onTouch 이벤트 핸들러
     * </pre>
     * @param v
     * @param event
     * @return onTouch 이벤트 처리결과
     */
    @Override
    public
    boolean onTouch(View v, MotionEvent event) {
        // The handler only acts on a CkyReorderDragDropListView; other lists leave the touch
        // unconsumed.
        boolean b = false;
        CkyReorderDragDropListView drapListView;

        if (listView != null && listView instanceof CkyReorderDragDropListView) {
            drapListView = (CkyReorderDragDropListView)listView;

            switch (event.getAction()) {
            // Down turns dragging on but returns false so the list still receives the gesture and
            // can start the drag.
            case MotionEvent.ACTION_DOWN:
                drapListView.setDragEnabled(true);
                b = false;
                break;
            // Up or cancel ends dragging and consumes the event.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                drapListView.setDragEnabled(false);
                b = true;
                break;
            }
        }

        return b;
    }

}
