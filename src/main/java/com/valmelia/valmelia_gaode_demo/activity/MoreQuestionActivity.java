/*
 * Shows a read-only help list chosen by the "type" extra: "1" gives the red-bag guide from
 * QuestionRepository and its title, any other value the common questions. QuestionAdapter renders
 * each QuestionItem's title and details into item_question rows, reusing rows through ViewHolder.
 */
package com.valmelia.valmelia_gaode_demo.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valmelia.valmelia_gaode_demo.R;

import java.util.ArrayList;

import unnamed.QuestionRepository;
import unnamed.QuestionItem;

public class MoreQuestionActivity extends BaseActivity{

	private ArrayList<QuestionItem> questions;
	private ListView questionList;
	private String type = "1";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_morequestion);
		// The extra replaces the "1" default; the balance screen passes "1" or "2".
		type = getIntent().getStringExtra("type");
		
		if (type.equals("1")) {
			questions = QuestionRepository.redBagGuides();
		}else {
			questions = QuestionRepository.commonQuestions();
		}
		
		
		TextView title = (TextView) findViewById(R.id.title);
		if (type.equals("1")) {
			title.setText("红包攻略");
		}else {
			title.setText("常见问题");
		}
		
		
		((LinearLayout) findViewById(R.id.line_close)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
		questionList = (ListView) findViewById(R.id.list_question);
		questionList.setAdapter(new QuestionAdapter());
	}
	
	
	class QuestionAdapter extends BaseAdapter{

		@Override
		public boolean isEnabled(int position) {
			// Returns false for every row, so no row can be clicked or selected.
			return false;
		}
		
		@Override
		public int getCount() {
			return questions.size();
		}

		@Override
		public Object getItem(int position) {
			return questions.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				// Inflated without a parent, so the row root's layout params are not applied
				// against the list.
				convertView = LayoutInflater.from(MoreQuestionActivity.this).inflate(R.layout.item_question, null);
				holder = new ViewHolder();
				holder.titleText = (TextView) convertView.findViewById(R.id.title_item);
				holder.detailText = (TextView) convertView.findViewById(R.id.details_item);
				// The tagged holder lets recycled rows skip findViewById.
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.titleText.setText(questions.get(position).getTitle());
			holder.detailText.setText(questions.get(position).getDetails());
			return convertView;
		}
	}
	
	
	class ViewHolder{
		TextView titleText;
		TextView detailText;
	}
}
