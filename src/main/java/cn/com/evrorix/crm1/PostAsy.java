/*
 * Sends a form to a server off the UI thread: PostRequestData1_Asyn packs the address and data
 * into a new task, and its doInBackground passes them to MainActivity.post.
 */
package cn.com.evrorix.crm1;

import android.os.AsyncTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

//后台提交表单(位置记录等)
public class PostAsy extends AsyncTask<String, Integer, String> {

	@Override
	protected String doInBackground(String... params) {
		//(服务器地址、表单数据)
		return MainActivity.post(params[0], params[1]);
	}

	//表单值按UTF-8编码
	public String URL_Encode(String value) throws UnsupportedEncodingException {
		return URLEncoder.encode(value, "UTF-8");
	}

	public void PostRequestData1_Asyn(String URL, String formData) {
		try {
			//异步处理请求
			PostAsy mMyAsyncTask = new PostAsy();
			String[] infos = {URL, formData};
			// Runs a fresh task on each call because an AsyncTask instance can execute only once.
			mMyAsyncTask.execute(infos);
		} catch (Exception e) {

		}
	}
}
