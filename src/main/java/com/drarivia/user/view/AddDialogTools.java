/*
 * Builds a prompt dialog from the dialog_tool layout that shows the given text with two buttons,
 * and reports which button was pressed. The constructor inflates and wires everything at once, so
 * the dialog exists before showDialog is first called. onClick reads the listener field at click
 * time, so a listener set later through setOnDialogClickListener is still used. A press on
 * btnSureCollect reports 1 and a press on btnExitCollect reports 2, and either press then closes
 * the dialog.
 */
package com.drarivia.user.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.drarivia.user.activity.R;

/**
 * 带确定、取消按钮的提示 dialog
 */
@SuppressLint("InflateParams")
public class AddDialogTools implements OnClickListener
{
  private Context context;
  private Dialog dialog;
  private TextView isOrNot;
  private Button btnExitCollect, btnSureCollect;
  private String Text;
  public AddDialogTools(Context context,String Text)
  {
    super();
    this.context = context;
    this.Text=Text;
    // Runs inside the constructor so the dialog and its views are ready before any showDialog
    // call.
    init();
  }
  
  private void init()
  {
    View view =
        LayoutInflater.from(context).inflate(R.layout.dialog_tool, null);
    dialog = new Dialog(context);
    dialog.setTitle("提示!");
    dialog.setContentView(view);
    Window window = dialog.getWindow();
    LayoutParams lp = window.getAttributes();
    window.setAttributes(lp);
    isOrNot = (TextView) view.findViewById(R.id.isOrNot);
    btnExitCollect = (Button) view.findViewById(R.id.btnExitCollect);
    btnSureCollect = (Button) view.findViewById(R.id.btnSureCollect);
    isOrNot.setText(Text);
    btnExitCollect.setOnClickListener(this);
    btnSureCollect.setOnClickListener(this);
  }

  @Override
  public void onClick(View v)
  {
    switch (v.getId())
    {
      case R.id.btnExitCollect:
        // The listener is optional; without one, a press only closes the dialog.
        if (dialogClick != null)
        {
          dialogClick.onDialogClick(2);
        }
        dissDialog();
        break;
        
      case R.id.btnSureCollect:
        if (dialogClick != null)
        {
          dialogClick.onDialogClick(1);
        }
        dissDialog();
        break;

      default:
        break;
    }

  }
  
  
  /**
   * Package-private and null until setOnDialogClickListener is called.
   */
  OnDialogClickListener dialogClick;
  public interface OnDialogClickListener
  {
    void onDialogClick(int position);
  }

  public void setOnDialogClickListener(OnDialogClickListener mDialogClick)
  {
    this.dialogClick = mDialogClick;
  }
  /**
   * 显示 dialog
   */
  public void showDialog()
  {
    // Acts as a toggle: calling it while the dialog is already showing dismisses it instead.
    if (dialog != null)
    {
      if (dialog.isShowing())
      {
        dialog.dismiss();
      }
      else
      {
        dialog.show();
      }
    }
  }

  /**
   * 释放 dialog
   */
  private void dissDialog()
  {
    // Dismisses only a showing dialog; the Dialog object is kept, so showDialog can display it
    // again.
    if (dialog != null)
    {
      if (dialog.isShowing())
      {
        dialog.dismiss();
      }
    }
  }
}
