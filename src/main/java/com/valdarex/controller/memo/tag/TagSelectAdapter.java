package com.valdarex.controller.memo.tag;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdarex.model.processor.CharNormalizer;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.resources.LayoutResources;
import com.valdarex.resources.ViewIds;
import com.valdarex.view.control.view.CkyStickyListView;
import com.valdarex.view.control.view.SectionedAdapter;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * <pre>
 * 태그 선택목록의 어댑터 클래스
 * </pre>
 */
final
class TagSelectAdapter extends SectionedAdapter {

    /**
     * Owner activity; it supplies the sticky list view and the inflation context.
     */
    private AmznTagSelectActivity activity;

    /** 리스트뷰 */
    private CkyStickyListView stickyListView;

    /**
     * Must be sorted by name before construction, since sections are built once from consecutive
     * initials.
     */
    private ArrayList /* <TagSelectItem> */ items;

    /** 구분목록 */
    private ArrayList sections;



    /**
     * Sections are built here only; later changes to items need a new adapter.
     */
    public TagSelectAdapter(AmznTagSelectActivity activity, ArrayList items) {
        this.activity = activity;
        this.items = items;
        this.stickyListView = activity.getListView();

        buildSections();
    }



    /**
     * <pre>
     * 데이터의 항목수를 반환한다.
     * </pre>
     * @return 데이터의 항목수
     */
    @Override
    public int getCount() {
        // Unlike getItem, this assumes items is not null.
        return items.size();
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
        return (items == null || items.size() <= position) ? null : (TagSelectItem)items.get(position);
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
        return position;
    }



    /**
     * Groups items into sections of consecutive equal initial keys, e.g. names a1,a2,b1 give
     * sections a(2) and b(1).
     */
    private
    void buildSections() {
        TagSelectSection section = null;
        ArrayList group = null;
        char current = 0;

        char key;
        char initial;
        TagSelectItem item;

        boolean normalize = ResourceHelper.isNormalizeEnabled(); // 자모 정규화처리 사용 여부

        sections = new ArrayList();
        group = new ArrayList();

        for (int i = 0; i < items.size(); i++) {
            item = (TagSelectItem)items.get(i);
            // Throws for an empty tag name since charAt(0) has no character to read.
            initial = item.tag.name.charAt(0);

            if (normalize && CharNormalizer.isNormalizable(initial)) {
                key = CharNormalizer.normalize(initial);
            } else {
                // Listed punctuation (without '[' and '\\') all maps to the '#' section.
                if ("!\"#$%&'()*+,-./:;<=>?@]^_`{|}~".indexOf(initial) != -1) {
                    key = '#';
                } else {
                    key = initial;
                }
            }

            // Starts a new section whenever the key changes, so unsorted input creates duplicate
            // letters.
            if (current != key) { // 새 항목
                if (section != null) { // 직전 구분의 항목배열 완성
                    section.count = group.size();
                    if (section.count > 0) {
                        section.items = new TagSelectItem[section.count];
                        group.toArray(section.items);
                    }
                }

                // 새 구분 생성
                section = new TagSelectSection();
                section.letter = String.valueOf(key);
                sections.add(section);
                current = key;

                // The shared group is cleared only after the previous section copied it into its
                // own array.
                group.clear();
                group.add(item);
            } else { // 같은 항목
                group.add(item); // 취득한 항목을 목록에 추가
            }
        }

        // The final section is completed after the loop since no key change follows it.
        if (section != null) { // 마지막 항목배열 완성
            section.count = group.size();
            if (section.count > 0) {
                section.items = new TagSelectItem[section.count];
                group.toArray(section.items);
            }
        }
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
        int s = 0;
        int i = 0;

        final Iterator iterator = sections.iterator();
        while (iterator.hasNext()) {
            TagSelectSection section = (TagSelectSection)iterator.next();

            // Positions are mapped by running section counts; e.g. counts 2,3 put position 2 in
            // section 1.
            if (position >= s && position < s + section.count) return i;

            s = s + section.count;
            i = i + 1;
        }

        // -1 when the position is beyond all sections.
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
        if (sectionIndex < 0) sectionIndex = 0;

        // With no sections the clamp gives -1, the loop does not match and 0 is returned.
        int n = sections.size();
        if (sectionIndex >= n) sectionIndex = n - 1;

        int p = 0;
        int i = 0;

        final Iterator iterator = sections.iterator();
        while (iterator.hasNext()) {
            TagSelectSection section = (TagSelectSection)iterator.next();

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
        // An out-of-range position gives -1 and the get below throws.
        int sectionIndex = getSectionForPosition(position);
        TagSelectSection section = (TagSelectSection)sections.get(sectionIndex);
        textView.setText(section.letter);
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
        TagSelectViewHolder holder;
        View view = convertView;

        TagSelectItem item = (TagSelectItem)items.get(position);
        int s = getSectionForPosition(position);
        int p = getPositionForSection(s);

        if (view == null) {
            holder = new TagSelectViewHolder();

            holder.rowLayout = (LinearLayout)View.inflate(activity, LayoutResources.tag_select_row, null);
            holder.stickyHeader = (LinearLayout)holder.rowLayout.findViewById(ViewIds.lytStickyHeader);
            holder.stickyName = (TextView)holder.rowLayout.findViewById(ViewIds.txtStickyName);
            holder.scrollContent = (LinearLayout)holder.rowLayout.findViewById(ViewIds.lytScrollContent);
            holder.name = (TextView)holder.rowLayout.findViewById(ViewIds.txtName);
            holder.checkedIcon = (ImageView)holder.rowLayout.findViewById(ViewIds.imgChecked);

            holder.rowLayout.setTag(holder);
            view = holder.rowLayout;
        } else {
            holder = (TagSelectViewHolder)view.getTag();
        }

        holder.item = item;
        holder.name.setText(item.tag.name);

        // Only redraws the checked state; false keeps the item unchanged.
        bindRow(holder, false);

        if (p == position) {
            // The first header row bound becomes the sticky view of the list.
            if (!stickyListView.hasStickyView()) stickyListView.setStickyView(holder.stickyName);

            TagSelectSection section = (TagSelectSection)sections.get(s);

            holder.stickyHeader.setVisibility(View.VISIBLE);
            holder.scrollContent.setVisibility(View.VISIBLE);
            holder.stickyName.setText(section.letter);
        } else {
            // Recycled rows may have shown a header, so it is hidden explicitly.
            holder.stickyHeader.setVisibility(View.GONE);
            holder.scrollContent.setVisibility(View.VISIBLE);
        }

        return view;
    }



    /**
     * <pre>
     * 목록 행의 선택상태를 표시한다.
     * </pre>
     * @param holder 뷰 홀더
     * @param reversing 항목의 선택상태를 반전할지 여부(true: 반전함, false: 사용하지 않음)
     */
    public
    void bindRow(TagSelectViewHolder holder, boolean reversing) {
        TagSelectItem item = holder.item;

        // Toggling changes the item itself, so the state persists in items after the row is
        // recycled.
        if (reversing) item.toggle();

        if (item.checked) {
            holder.name.setTypeface(null, Typeface.BOLD);
            holder.checkedIcon.setVisibility(View.VISIBLE);
        } else {
            holder.name.setTypeface(null, Typeface.NORMAL);
            holder.checkedIcon.setVisibility(View.GONE);
        }
    }

}
